package com.veldedex.publicapost.support;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.veldedex.publicapost.R;

/**
 * Builds the S3 transfer client from the s3Endpoint, s3AccessKey and s3SecretKey settings.
 */
public class S3Clients {

    public static TransferUtility getTransferUtility(Context context) {
        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(
                context.getString(R.string.s3AccessKey), context.getString(R.string.s3SecretKey)));
        client.setEndpoint(context.getString(R.string.s3Endpoint));
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return TransferUtility.builder().context(context.getApplicationContext()).s3Client(client).build();
    }
}
