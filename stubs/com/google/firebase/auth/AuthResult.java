package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthResult: the signed-in user is FirebaseAuth.getCurrentUser(). */
public class AuthResult {
}
