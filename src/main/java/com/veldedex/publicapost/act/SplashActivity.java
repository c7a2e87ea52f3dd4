/*
 * Acts as the sign-in gate: it sets up Firebase, Google Sign-In and Facebook Login, and listens
 * for Firebase auth changes from onStart to onStop. A Google sign-in result arrives in
 * onActivityResult and is exchanged for a Firebase credential, which fires the auth listener. With
 * a Firebase user present, the listener posts the user to the web API once (syncUser), then
 * routeByLoginType picks either the stored-license check or a billing inventory query. Both paths
 * end in updateAuthUi, which opens MainActivity only when a Facebook access token exists. Prefs
 * carries the shared state between these steps: push token, sync flag, user code, license and
 * subscription.
 */
package com.veldedex.publicapost.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veldedex.publicapost.BUY.BillingHelper;
import com.veldedex.publicapost.BUY.BillingManager;
import com.veldedex.publicapost.BUY.BillingResult;
import com.veldedex.publicapost.BUY.Inventory;
import com.veldedex.publicapost.BUY.Purchase;
import com.veldedex.publicapost.MainActivity;
import com.veldedex.publicapost.R;
import com.veldedex.publicapost.support.AppConstants;
import com.veldedex.publicapost.support.DialogHelper;
import com.veldedex.publicapost.support.FirebaseUserInfo;
import com.veldedex.publicapost.support.JsonRequester;
import com.veldedex.publicapost.support.Prefs;
import com.veldedex.publicapost.support.Utils;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity  {

    SignInButton signInButton;
    LoginButton facebookLoginButton;
    JsonRequester api;
    Activity activity;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    private FirebaseAuth.AuthStateListener authStateListener;
    private FirebaseAuth firebaseAuth;
    CallbackManager callbackManager;

    BillingHelper billingHelper;
    /**
     * BillingHelper calls this after queryInventoryAsync in initBilling. On success, the
     * subscription flag becomes true only when the inventory holds a purchase for the VIP
     * subscription and BillingManager.isPurchased accepts it. A failed query only logs, so
     * updateAuthUi is not reached on that path.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            if (billingHelper != null) {
                if (result.isFailure()) {
                    Log.d(AppConstants.appTitle, "Failed to query inventory: " + result);
                } else {
                    Purchase vip = inventory.getPurchase(AppConstants.vipSubscriptionPackage);
                    Prefs.setGoogleSubscription(vip != null && BillingManager.isPurchased(vip));
                    updateAuthUi();
                }
            }
        }
    };



    private GoogleApiClient googleApiClient;
    /**
     * onActivityResult matches this request code to tell the Google sign-in result apart from
     * results meant for the Facebook CallbackManager.
     */
    private static final int RC_SIGN_IN = 9001;
 


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView inflates the LoginButton, and
        // callbackManager must exist before setupFacebookLogin registers with it.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_splash);

        activity = this;
        api = new JsonRequester(this);
        progressDialog = new ProgressDialog(this);
        // Assigned before the first Prefs call in this activity.
        Prefs.preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // syncUser sends the device's push token, so it is stored before the auth listener runs.
        Prefs.setUserToken(FirebaseInstanceId.getInstance().getToken());

        firebaseAuth = FirebaseAuth.getInstance();

        // findViews must run before the two setup methods, which attach listeners and behaviour to
        // the buttons it looks up.
        findViews();
        setupGoogleSignIn();
        setupFacebookLogin();

        // Firebase calls this when the listener is added in onStart and on each sign-in or
        // sign-out. A signed-in user goes through syncUser until Prefs records a successful sync,
        // after which later calls go straight to routeByLoginType. With no user, only the Google
        // button is shown.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() != null) {
                    if(Prefs.isSynced()){
                        routeByLoginType();
                    }else{
                        syncUser();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    facebookLoginButton.setVisibility(View.GONE);
                    signInButton.setVisibility(View.VISIBLE);
                }

            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener fires only while the activity is
        // started.
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // A failed or cancelled Google sign-in is dropped without a message. A success
                // goes to Firebase, whose auth listener continues the flow.
                if (result.isSuccess()) {
                    // Google Sign In was successful, authenticate with Firebase
                    GoogleSignInAccount account = result.getSignInAccount();
                    firebaseAuthWithGoogle(account);
                }
        }else{
                // Every other request code goes to the Facebook CallbackManager, which drives the
                // LoginButton callbacks registered in setupFacebookLogin.
                callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void findViews() {
        progressBar = findViewById(R.id.progressBar);
        signInButton = findViewById(R.id.googleLogin);
        facebookLoginButton = findViewById(R.id.facebookLogin);
    }

    /**
     * Requests an ID token for the web client id, which firebaseAuthWithGoogle turns into a
     * Firebase credential. enableAutoManage ties the client's connection to this activity's
     * lifecycle and reports failures through the toast listener.
     */
    private void setupGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();


        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(SplashActivity.this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The click launches Google's sign-in screen, and the result returns in onActivityResult
        // under RC_SIGN_IN.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });


    }

    private void routeByLoginType(){
        // License type 1 checks the stored license, any other type queries the billing inventory
        if(Prefs.getLicenseType()==1){
            checkStoredSession();
        }
        else{
            initBilling();
        }

    }


    /**
     * Posts the display name, email, Firebase uid and stored push token to the web API's syncuser
     * endpoint. With an empty token nothing is sent and the sync flag is set false. A successful
     * reply stores the server's CodUsuario, sets the sync flag so the auth listener skips this
     * call next time, and continues with routeByLoginType. A failed request, or a reply without an
     * integer CodUsuario, shows the nosyncUser message and goes no further.
     */
    private void syncUser(){
        try {

            if(!Prefs.getUserToken().equals("")) {

                FirebaseUserInfo firebaseUserInfo = new FirebaseUserInfo();

                    JSONObject postData = new JSONObject();
                    postData.accumulate("nombre", firebaseUserInfo.getDisplayName());
                    postData.accumulate("email", firebaseUserInfo.getEmail());
                    postData.accumulate("uid", firebaseUserInfo.getUserId());
                    postData.accumulate("token", Prefs.getUserToken());


                    JsonRequester jsonRequester = new JsonRequester(activity);
                    jsonRequester.postJson(getString(R.string.webapi) + "/syncuser", postData, new JsonRequester.JsonCallback() {
                        @Override
                        public void onResult(Boolean success, JSONObject response) {
                            if (success) {
                                try {
                                    Prefs.setUserCode(response.getInt("CodUsuario"));
                                    Prefs.setSynced(true);
                                    routeByLoginType();
                                } catch (Exception ex) {
                                    DialogHelper.showMessage(activity, R.string.nosyncUser);
                                    Prefs.setSynced(false);
                                    ex.printStackTrace();
                                }
                            } else {
                                Prefs.setSynced(false);
                                DialogHelper.showMessage(activity, R.string.nosyncUser);
                            }
                        }
                    });

            }else {
                Prefs.setSynced(false);
                DialogHelper.showMessage(activity, R.string.notoken);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Decides by the Facebook access token, not the Firebase user. With a token, the buttons are
     * hidden, finishAffinity closes this activity and any below it in the task, and MainActivity
     * starts. Without one, the Facebook button is the only button shown.
     */
    private void updateAuthUi() {
        boolean loggedIn = AccessToken.getCurrentAccessToken() != null;
        if (loggedIn) {
            facebookLoginButton.setVisibility(View.GONE);
            signInButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            finishAffinity();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            facebookLoginButton.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty stored license end date triggers Utils.checkLicense, and the UI updates when it
     * answers, whatever the result. An empty end date resets the license type to 0, so the next
     * routeByLoginType goes to initBilling instead.
     */
    private void checkStoredSession() {
        if (!Prefs.getLicenseEnd().equals("")) {
                Utils.checkLicense(this, new Utils.LicenseCallback() {
                    @Override
                    public void onResult(Boolean success, JSONObject response) {
                        updateAuthUi();
                    }
                });
        } else {
            Prefs.setLicenseType(0);
            updateAuthUi();
        }
    }

    /**
     * Creates a BillingHelper with the public key resource and starts its setup. Only a successful
     * setup queries the inventory, whose answer arrives in inventoryListener. A failed setup
     * clears the subscription flag and updates the UI at once.
     */
    private void initBilling() {
        billingHelper = new BillingHelper(this, getString(R.string.keyPublic));
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (result.isSuccess()) {
                    billingHelper.queryInventoryAsync(inventoryListener);
                } else {
                    Prefs.setGoogleSubscription(false);
                    updateAuthUi();
                }
            }
        });
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. A successful sign-in needs no
     * handling here because the auth state listener reacts to the new user, and a failure only
     * shows a toast.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(SplashActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    public void setupFacebookLogin() {
        // Callback registration
        facebookLoginButton.setLoginBehavior(LoginBehavior.SUPPRESS_SSO);
        // A successful login goes straight to updateAuthUi, which then finds the new access token
        // and opens MainActivity. Cancel and error only show a toast.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                updateAuthUi();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "onCancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(activity, "onError", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
