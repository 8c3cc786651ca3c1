/*
 * Builds a profile screen: a header with the signed-in username and nickname or a sign-in prompt,
 * rows that open CollectionXLActivity, CollectionJQActivity and two WebActivity pages, and a
 * language picker. onCreateView inflates the layout once and keeps it in contentView, so initView
 * wires the click handlers a single time, while onResume refreshes the header from
 * MainActivity.username and the "account" preferences each time the fragment resumes. Every row
 * except the language row checks network availability first and toasts wlbwd when offline.
 * Choosing a different language saves it to the "language" preferences, launches MainActivity and
 * kills the current process.
 */
package com.valvonix.tourism;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvonix.tourism.tools.MyTools;
import com.valvonix.tourism.tools.NetworkStateHelp;

public class FourthFragment extends Fragment {
    /**
     * Language type read from the "language" preferences in initView; the dialog's OK button
     * compares the new pick with it, so it holds the value from when the view was first built.
     */
    private String lan = "Chinese";
    /**
     * The pick made in the open dialog; it is reset to empty each time the dialog opens, so
     * pressing OK with nothing picked changes nothing.
     */
    private String language = "";
    private TextView tv_username, tv_nickname,tv_scdxl,tv_scdjd,tv_tsjy,tv_yy,tv_yy2;
    private ImageView iv_tx;
    private TextView tv_gy;
    /**
     * Read in onResume and passed to UserActivity; it keeps its last value while no user is signed
     * in.
     */
    private String nickname;
    /**
     * Inflated once and reused when the fragment's view is recreated, so the views and listeners
     * set in initView carry over.
     */
    private View contentView;
    private LinearLayout ll_lan;
    /**
     * Numeric code paired with language ("0", "1" or "2" as set in the dialog switch), stored
     * under "lang" beside "type".
     */
    private String lang="0";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and wires the layout; later calls reuse it.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_four, null);
            initView();

        } else {
            // A view can have only one parent, so the cached view is detached from the container
            // it was left in before it is returned again; adding it while still attached would
            // throw IllegalStateException.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // An empty MainActivity.username means nobody is signed in; checking on every resume lets
        // the header follow a sign-in or sign-out done in another screen.
        if (!MainActivity.username.equals("")){
            nickname = getActivity().getSharedPreferences("account", Context.MODE_PRIVATE).getString("nickname", "");

            tv_username.setText(MainActivity.username);
            tv_username.setVisibility(View.VISIBLE);
            tv_nickname.setText(nickname);
            iv_tx.setImageResource(R.mipmap.icon_login_pic);
        }else{
            // Signed out: the nickname view becomes the sign-in prompt and the username line is
            // hidden.
            tv_nickname.setText(getString(R.string.djdl));
            tv_username.setVisibility(View.GONE);
            iv_tx.setImageResource(R.mipmap.icon_login_default_pic);
        }
    }





    private void initView() {
        tv_username=contentView.findViewById(R.id.tv_username);
        tv_nickname=contentView.findViewById(R.id.tv_nickname);
        tv_scdxl = contentView.findViewById(R.id.tv_scdxl);
        tv_scdjd = contentView.findViewById(R.id.tv_scdjd);
        tv_tsjy = contentView.findViewById(R.id.tv_tsjy);
        tv_yy = contentView.findViewById(R.id.tv_yy);
        tv_yy2 = contentView.findViewById(R.id.tv_yy2);
        iv_tx = contentView.findViewById(R.id.iv_tx);
        tv_gy = contentView.findViewById(R.id.tv_gy);
        ll_lan = contentView.findViewById(R.id.ll_lan);

        // Defaults to "Chinese" when nothing is saved; a value other than the three checked below
        // leaves tv_yy2 with its layout text.
        lan = getActivity().getSharedPreferences("language", Context.MODE_PRIVATE).getString("type", "Chinese");

        if (lan.equals("Chinese")){
            tv_yy2.setText(getString(R.string.zhw));
        }else if (lan.equals("English")){
            tv_yy2.setText(getString(R.string.yw));
        }else if (lan.equals("Tibetan")){
            tv_yy2.setText(getString(R.string.zw));
        }

        // Tapping either name opens LoginActivity when signed out, or UserActivity with the
        // username and the nickname from the last onResume; the username listener below does the
        // same.
        tv_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    if (MainActivity.username.equals("")){
                        Intent intent = new Intent(getActivity(),LoginActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(),UserActivity.class);
                        intent.putExtra("username", MainActivity.username);
                        intent.putExtra("nickname", nickname);
                        startActivity(intent);
                    }
                }else{
                    Toast.makeText(getContext(),R.string.wlbwd,Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    if (MainActivity.username.equals("")){
                        Intent intent = new Intent(getActivity(),LoginActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(),UserActivity.class);
                        intent.putExtra("username", MainActivity.username);
                        intent.putExtra("nickname", nickname);
                        startActivity(intent);
                    }
                }else{
                    Toast.makeText(getContext(),R.string.wlbwd,Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_scdxl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    // These two rows check MainActivity.id rather than the username; an empty id
                    // toasts qdl and opens LoginActivity instead.
                    if (!MainActivity.id.equals("")) {
                        MyTools.startActivity(getContext(), CollectionXLActivity.class);
                    }else{
                        Toast.makeText(getContext(),getString(R.string.qdl),Toast.LENGTH_SHORT).show();
                        MyTools.startActivity(getContext(),LoginActivity.class);
                    }
                }else{
                    Toast.makeText(getContext(),R.string.wlbwd,Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_scdjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    if (!MainActivity.id.equals("")) {
                        MyTools.startActivity(getContext(), CollectionJQActivity.class);
                    }else{
                        Toast.makeText(getContext(),getString(R.string.qdl),Toast.LENGTH_SHORT).show();
                        MyTools.startActivity(getContext(),LoginActivity.class);
                    }
                }else{
                    Toast.makeText(getContext(),R.string.wlbwd,Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_tsjy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    // Both web rows open WebActivity with a "type" extra ("ts" here, "gy" below)
                    // and a title taken from the same string resource as the row.
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("type", "ts");
                    intent.putExtra("title", getString(R.string.tsjy));
                    startActivity(intent);
                }else{
                    Toast.makeText(getContext(),R.string.wlbwd,Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_gy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStateHelp.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("type", "gy");
                    intent.putExtra("title", getString(R.string.gy));
                    startActivity(intent);
                }else{
                    Toast.makeText(getContext(),R.string.wlbwd,Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_lan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so the pick from an earlier dialog does not carry over.
                language = "";
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.xzyy));

                // Item order fixes the which index used in the switch below; -1 starts the dialog
                // with no item checked.
                String[] items = {"中文", " English", "བོད་ཡིག"};
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                language = "Chinese";
                                lang ="0";
                                break;
                            case 1:
                                language = "English";
                                lang ="1";
                                break;
                            case 2:
                                language = "Tibetan";
                                lang ="2";
                                break;
                            default:
                                break;
                        }
                    }
                });

                builder.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves only a real change: with lan "English", picking the first item
                        // sets language "Chinese" and lang "0", which are written; picking English
                        // again or pressing OK with no pick does nothing.
                        if (!lan.equals(language)&&!language.equals("")){
                            SharedPreferences.Editor editor = getContext().getSharedPreferences("language", Context.MODE_PRIVATE).edit();
                            editor.putString("type", language);
                            editor.putString("lang", lang);
                            // commit writes synchronously, so both values are stored before the
                            // process is killed two steps later; apply could still be pending at
                            // that point.
                            editor.commit();

                            // MainActivity is started in a new task before the current process is
                            // killed, so the app is launched again rather than just closing.
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });

                // Cancel only closes the dialog; language and lang keep the pick until the next
                // open clears language.
                builder.setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }


        });

    }




}
