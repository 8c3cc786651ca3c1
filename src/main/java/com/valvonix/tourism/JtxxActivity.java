/*
 * Transport information menu with four entries, each reachable through both an icon button and a
 * row. Each of the first three entries writes a marker code into MainActivity.MAP_MAKER, sets
 * MainActivity.TZ to 201 and starts MainActivity, which reads those static fields. The fourth
 * entry opens nothing and only shows a short message. Because the fields are static and shared,
 * the last value written stays in place for any later reader.
 */
package com.valvonix.tourism;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvonix.tourism.tools.MyTools;

public class JtxxActivity extends BaseActivity {

    /**
     * Rows rl_1 to rl_4 pair in order with ib_bus, ib_qxc, ib_jyz and ib_jchb. Each pair has
     * identical handlers, so a change to one entry must be made in both places.
     */
    private RelativeLayout rl_1,rl_2,rl_3,rl_4;
    private ImageButton ib_bus,ib_qxc,ib_jyz,ib_jchb;
    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_jtxx;
    }

    private void initView() {

        rl_1 = findViewById(R.id.rl_1);
        rl_2 = findViewById(R.id.rl_2);
        rl_3 = findViewById(R.id.rl_3);
        rl_4 = findViewById(R.id.rl_4);
        ib_bus = findViewById(R.id.ib_bus);
        ib_qxc = findViewById(R.id.ib_qxc);
        ib_jyz = findViewById(R.id.ib_jyz);
        ib_jchb = findViewById(R.id.ib_jchb);
        setTitle(getString(R.string.jtxx));
        setTopLeftButton(R.mipmap.arrow_left, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        ib_bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags must be set before the launch, since MainActivity reads them as it
                // starts. The icon and the row for the same entry use the same marker code:
                // BusStation, RepairShop or PetrolStation.
                MainActivity.MAP_MAKER = ThirdFragment.BusStation;
                // All three map entries write the same 201; only MAP_MAKER tells them apart.
                MainActivity.TZ = 201;
                MyTools.startActivity(JtxxActivity.this, MainActivity.class);

            }
        });
        ib_qxc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.MAP_MAKER = ThirdFragment.RepairShop;
                MainActivity.TZ = 201;
                MyTools.startActivity(JtxxActivity.this,MainActivity.class);

            }
        });
        ib_jyz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.MAP_MAKER = ThirdFragment.PetrolStation;
                MainActivity.TZ = 201;
                MyTools.startActivity(JtxxActivity.this,MainActivity.class);

            }
        });
        ib_jchb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry starts no screen, so MAP_MAKER and TZ keep whatever values they held
                // before.
                Toast.makeText(JtxxActivity.this, getString(R.string.hbzwkt), Toast.LENGTH_SHORT).show();

            }
        });

        // The row handlers repeat the icon handlers above, entry for entry.
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.MAP_MAKER = ThirdFragment.BusStation;
                MainActivity.TZ = 201;
                MyTools.startActivity(JtxxActivity.this, MainActivity.class);

            }
        });
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.MAP_MAKER = ThirdFragment.RepairShop;
                MainActivity.TZ = 201;
                MyTools.startActivity(JtxxActivity.this, MainActivity.class);

            }
        });
        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.MAP_MAKER = ThirdFragment.PetrolStation;
                MainActivity.TZ = 201;
                MyTools.startActivity(JtxxActivity.this, MainActivity.class);

            }
        });
        rl_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(JtxxActivity.this, getString(R.string.hbzwkt), Toast.LENGTH_SHORT).show();

            }
        });


    }
}
