/*
 * Shows the stored logged-in user's name, phone, email and ID proof, each after a colon prefix,
 * with a Home button that opens the landing screen.
 */
package com.prirenix.mobile.ticketdada.controller.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.UserVO;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;

public class MyAccountMoreInfoVC extends BaseActivity {

    TextView name, mobile, email, idproof;

    UserVO currUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountmoreinfo);
        Button home = (Button) findViewById(R.id.btn_home);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the landing screen without calling finish() on this one.
                startActivity(new Intent(MyAccountMoreInfoVC.this,
                        LandingVC.class));
            }
        });
        name = (TextView) findViewById(R.id.ma_name);
        mobile = (TextView) findViewById(R.id.ma_mobile);
        email = (TextView) findViewById(R.id.ma_emailid);
        idproof = (TextView) findViewById(R.id.ma_idproof);

        TicketDadaLocalDB localDB = new TicketDadaLocalDB(this);
        // With no active user, or for any null field, the label keeps whatever text the layout
        // gives it.
        if (localDB.isActiveUserExists()) {
            currUser = localDB.getCurrentLoggedInUser();
            if (currUser.getUserName() != null) {
                // The ":  " prefix lines the value up after a caption, so a name "Asha" is shown
                // as ":  Asha".
                name.setText(":  " + currUser.getUserName().toString());
            }
            if (currUser.getPhone() != null) {
                mobile.setText(":  " + currUser.getPhone().toString());
            }
            if (currUser.getEmail() != null) {
                email.setText(":  " + currUser.getEmail().toString());
            }
            if (currUser.getIdproof() != null) {
                idproof.setText(":  " + currUser.getIdproof().toString());
            }
        }
    }

}
