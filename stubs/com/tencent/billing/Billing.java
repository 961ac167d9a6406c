// Stand-in for the outside billing service, which is not part of this project. The real service
// takes the player's payment; this one always answers unpaid.
package com.tencent.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Started by the game with the Intent extra "sims3_billing_type": 0 to activate the full game,
 * 1 to buy money. It closes at once without taking payment, so the game is not activated
 * (SDKMIDlet.setActivate is not called) and no money is granted (SceneGame.billingState is left
 * as it is).
 */
public class Billing extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("sims3_billing_type", -1);
        Log.i("Billing", "billing type " + type + " requested: no billing service, unpaid");
        finish();
    }
}
