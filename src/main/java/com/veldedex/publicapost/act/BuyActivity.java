/*
 * Shows a purchase screen with the signed-in user's photo, blurred, as the background, their name
 * and email, and a button that starts a subscription purchase through a BillingManager. The
 * manager is created and initialized in onCreate before the button listener is attached, so each
 * tap calls purchaseSubscription on that one instance. The toolbar's up arrow closes the screen.
 */
package com.veldedex.publicapost.act;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldedex.publicapost.BUY.BillingManager;
import com.veldedex.publicapost.R;
import com.veldedex.publicapost.support.FirebaseUserInfo;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class BuyActivity extends AppCompatActivity
{
    Activity activity;
    BillingManager  billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The manager gets this activity as its context, and initialize() runs once per onCreate,
        // so a recreated activity builds a fresh manager.
        billingManager =  new BillingManager(activity);
        billingManager.initialize();
        findViewById(R.id.btnBuySuscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                billingManager.purchaseSubscription();
            }
        });

        FirebaseUserInfo firebaseUserInfo = new FirebaseUserInfo();

        // The photo URI goes through a blur transformation before it lands in the background
        // image, so the picture serves as a backdrop behind the texts.
        Glide.with(this)
                .load(firebaseUserInfo.getPhotoUri())
                .bitmapTransform(new BlurTransformation(this))
                .into(((ImageView) findViewById(R.id.buyBackground)));

        TextView txtNombreUsuario = findViewById(R.id.txtNombreUsuario);
        txtNombreUsuario.setText(firebaseUserInfo.getDisplayName());

        TextView txtEmailUsuario = findViewById(R.id.txtEmailUsuario);
        txtEmailUsuario.setText(firebaseUserInfo.getEmail());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        boolean blnMenu = false;

        switch (item.getItemId())
        {
            // The up arrow only finishes this activity and returns to whichever screen started it;
            // any other item goes to the superclass.
            case android.R.id.home:
                finish();
                blnMenu = true;
                break;
            default:
                blnMenu = super.onOptionsItemSelected(item);
                break;
        }

        return blnMenu;
    }

}
