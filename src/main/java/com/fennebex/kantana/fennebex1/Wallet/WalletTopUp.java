/*
 * Takes a top-up amount and opens CreditCards with a payment URL on the host, built from the
 * stored wallet name and the typed amount.
 */
package com.fennebex.kantana.fennebex1.Wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fennebex.kantana.fennebex1.CreditCards;
import com.fennebex.kantana.fennebex1.GetGlobal;
import com.fennebex.kantana.fennebex1.R;

import java.net.URLEncoder;

/**
 * Top-up amount; the card payment itself runs on the host server's page inside CreditCards.
 */
public class WalletTopUp extends AppCompatActivity {

    EditText amount;
    Button topup;

    GetGlobal getGlobal = new GetGlobal();
    String hostname = getGlobal.getPropValues();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_topup);

        amount = (EditText) findViewById(R.id.topup_amount);
        topup = (Button) findViewById(R.id.topup_button);
        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String coins = amount.getText().toString();
                // Only emptiness is checked; any other text in the field is accepted.
                if (coins.length() == 0) {
                    amount.setError("Amount Required");
                    return;
                }
                // Sends the literal "missing" as the wallet name when none has been stored.
                String wallet_name = getSharedPreferences("Settings", MODE_PRIVATE).getString("WalletName", "missing");
                Intent intent = new Intent(WalletTopUp.this, CreditCards.class);
                // The wallet name is URL-encoded with the platform's default charset, so "Ana
                // Cruz" becomes Ana+Cruz. The amount is appended exactly as typed.
                intent.putExtra("payfast_url", hostname + "App_User_Profile_Change/wallet/card_payment.php?wallet_name="
                        + URLEncoder.encode(wallet_name) + "&amount=" + coins);
                startActivity(intent);
            }
        });
    }
}
