/*
 * A search screen that sends the typed keyword in one GET request and splits the JSON reply into
 * four lists (news, resources, routes and other items). Each list feeds its own RecyclerView
 * section, which is shown when the list has rows and hidden when it is empty. Tapping a row opens
 * a detail screen by id or a web screen by URL, always passing a title. The lists and adapters
 * live in fields that each reply replaces, and the click listeners read those fields when the tap
 * happens.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvonix.tourism.Adapter.SearchAdapter;
import com.valvonix.tourism.Adapter.SearchAdapter2;
import com.valvonix.tourism.Adapter.SearchAdapter3;
import com.valvonix.tourism.Adapter.SearchAdapter4;
import com.valvonix.tourism.domain.Gesaer;
import com.valvonix.tourism.domain.Map;
import com.valvonix.tourism.domain.Message;
import com.valvonix.tourism.domain.Route;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Base2Activity {
    protected static final String TAG = "SearchActivity";
    private SearchAdapter searchAdapter;
    private RecyclerView recyclerView;
    private LinearLayout linearLayout;
    private OkHttpUtils instance;
    /**
     * Each of the four lists is replaced wholesale by the latest reply. Since the click listeners
     * read the field at click time, a tap always resolves against the most recent result for that
     * section.
     */
    private List<Message> messages = new ArrayList<>();
    private SearchAdapter2 searchAdapter2;
    private RecyclerView recyclerView2;
    private LinearLayout linearLayout2;
    private List<Map> maps = new ArrayList<>();
    private List<Route> routes = new ArrayList<>();
    private SearchAdapter3 searchAdapter3;
    private RecyclerView recyclerView3;
    private LinearLayout linearLayout3;
    private List<Gesaer> gesaers = new ArrayList<>();
    private RecyclerView recyclerView4;
    private SearchAdapter4 searchAdapter4;
    private LinearLayout linearLayout4;

    /**
     * Hook of the base activity that names the layout this screen inflates.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Binds one container and one list per section. Every list gets the same vertical layout
     * manager, a fixed size so adapter changes do not re-measure the RecyclerView itself, and
     * nested scrolling turned off.
     */
    private void initView() {
        linearLayout = findViewById(R.id.ll_zx);
        linearLayout2 = findViewById(R.id.ll_lyzy);
        linearLayout3 = findViewById(R.id.ll_lyxl);
        linearLayout4 = findViewById(R.id.ll_qt);
        recyclerView = findViewById(R.id.rv_zx);
        recyclerView2 = findViewById(R.id.rv_lyzy);
        recyclerView3 = findViewById(R.id.rv_lyxl);
        recyclerView4 = findViewById(R.id.rv_qt);
        // One shared HTTP helper serves every search made from this screen.
        instance = OkHttpUtils.getInstance();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView3.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setNestedScrollingEnabled(false);
        recyclerView4.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView4.setHasFixedSize(true);
        recyclerView4.setNestedScrollingEnabled(false);

        // The top-left arrow simply closes the screen.
        setTopLeftButton(R.mipmap.arrow_left, new Base2Activity.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // Only a null body is rejected with a toast. Any other value is passed on as the search
        // keyword.
        setTopRightButton(getString(R.string.ss), new Base2Activity.OnClickListener() {
            @Override
            public void onClick() {
                String s = getBody();
                if (s != null) {
                    getDatas(s);
                } else {
                    Toast.makeText(SearchActivity.this, getString(R.string.qsrgjz), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Encodes the keyword as UTF-8 form data so spaces and non-ASCII text survive in the query
     * string; for example "old town" becomes "old+town". UTF-8 is a charset every Java runtime
     * must support, so the raw-key fallback is not expected to run.
     */
    public void getDatas(String key) {
        String query;
        try {
            query = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = key;
        }
        // The base address and language come from static fields of MainActivity; the area id is
        // fixed in the URL.
        String url = MainActivity.strUrl + "search/list?area_id=513328&lang=" + MainActivity.lang + "&queryStr=" + query;
        instance.doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void failure(Exception e) {
                // Network failures only show a toast, so the sections from the previous search
                // stay as they were.
                Toast.makeText(SearchActivity.this, getResources().getString(R.string.wlbwd), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String json, int statusCode) {
                // Only a 200 reply is parsed. Any other code is shown as bare text in a toast, for
                // example "404".
                if (statusCode == 200) {
                    // All four lists are parsed before any section is touched. A parsing failure
                    // therefore leaves every section unchanged, while an exception during binding
                    // leaves the earlier sections already updated.
                    try {
                        messages = FastJsonTools.getInfos2(json, Message.class, "newsList");
                        maps = FastJsonTools.getInfos2(json, Map.class, "resList");
                        routes = FastJsonTools.getInfos2(json, Route.class, "routeList");
                        gesaers = FastJsonTools.getInfos2(json, Gesaer.class, "itemInfoList");
                        // A new adapter is built for each reply that has rows. When a list is
                        // empty, only the container is hidden: the old adapter stays attached, and
                        // hiding it keeps a previous search's rows out of view.
                        if (messages.size() > 0) {
                            searchAdapter = new SearchAdapter(R.layout.item_search, messages, SearchActivity.this);
                            recyclerView.setAdapter(searchAdapter);
                            linearLayout.setVisibility(View.VISIBLE);
                            searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent(SearchActivity.this, WebActivity.class);
                                    intent.putExtra("url", messages.get(position).getContentUrl());
                                    intent.putExtra("title", messages.get(position).getTitle());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            linearLayout.setVisibility(View.GONE);
                        }

                        if (maps.size() > 0) {
                            searchAdapter2 = new SearchAdapter2(R.layout.item_search2, maps, SearchActivity.this);
                            recyclerView2.setAdapter(searchAdapter2);
                            linearLayout2.setVisibility(View.VISIBLE);
                            searchAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The resource type picks the target. "Hotel", "Scenic" and
                                    // "Restaurant" open their detail screens by id, and any other
                                    // type opens the web screen with the item's content URL.
                                    if (maps.get(position).getResType().equals("Hotel")) {
                                        Intent intent = new Intent(SearchActivity.this, HotelInfoActivity.class);
                                        intent.putExtra("id", maps.get(position).getId());
                                        intent.putExtra("title", maps.get(position).getName());
                                        startActivity(intent);
                                    } else if (maps.get(position).getResType().equals("Scenic")) {
                                        Intent intent = new Intent(SearchActivity.this, ScenicInfoActivity.class);
                                        intent.putExtra("id", maps.get(position).getId());
                                        intent.putExtra("title", maps.get(position).getName());
                                        startActivity(intent);
                                    } else if (maps.get(position).getResType().equals("Restaurant")) {
                                        Intent intent = new Intent(SearchActivity.this, RestaurantInfoActivity.class);
                                        intent.putExtra("id", maps.get(position).getId());
                                        intent.putExtra("title", maps.get(position).getName());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(SearchActivity.this, WebActivity.class);
                                        intent.putExtra("url", maps.get(position).getContentUrl());
                                        intent.putExtra("title", maps.get(position).getName());
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            linearLayout2.setVisibility(View.GONE);
                        }

                        if (routes.size() > 0) {
                            // Routes reuse the second row layout and always open the route screen
                            // by id.
                            searchAdapter3 = new SearchAdapter3(R.layout.item_search2, routes, SearchActivity.this);
                            recyclerView3.setAdapter(searchAdapter3);
                            linearLayout3.setVisibility(View.VISIBLE);
                            searchAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent(SearchActivity.this, RouteActivity.class);
                                    intent.putExtra("id", routes.get(position).getId());
                                    intent.putExtra("title", routes.get(position).getName());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            linearLayout3.setVisibility(View.GONE);
                        }

                        if (gesaers.size() > 0) {
                            // The fourth section reuses the news row layout and opens its items as
                            // web pages.
                            searchAdapter4 = new SearchAdapter4(R.layout.item_search, gesaers, SearchActivity.this);
                            recyclerView4.setAdapter(searchAdapter4);
                            linearLayout4.setVisibility(View.VISIBLE);
                            searchAdapter4.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent(SearchActivity.this, WebActivity.class);
                                    intent.putExtra("url", gesaers.get(position).getContentUrl());
                                    intent.putExtra("title", gesaers.get(position).getName());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            linearLayout4.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        Toast.makeText(SearchActivity.this, "json error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SearchActivity.this, "" + statusCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
