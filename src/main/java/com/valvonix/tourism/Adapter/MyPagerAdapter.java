/*
 * Builds the ViewPager pages for the map markers shown by RouteActivity, one page per
 * MakerListEntity up to the given count. Each page shows the place's name, its address, its
 * straight-line distance from latLng and a rounded image. A details button opens the activity that
 * matches the place type, and a navigation button hands off to RouteActivity.dhPopupView. Pages
 * are added in instantiateItem and removed in destroyItem, and getItemPosition makes every data
 * change rebuild them.
 */
package com.valvonix.tourism.Adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvonix.tourism.CityInfoActivity;
import com.valvonix.tourism.HotelInfoActivity;
import com.valvonix.tourism.R;
import com.valvonix.tourism.RestaurantInfoActivity;
import com.valvonix.tourism.RouteActivity;
import com.valvonix.tourism.ScenicInfoActivity;
import com.valvonix.tourism.domain.MakerListEntity;
import com.valvonix.tourism.tools.LanguageUtil;
import com.valvonix.tourism.tools.RoundedCornersTransform;

import java.util.List;

/*
 * 地图marker界面的viewpiger适配器
 * */

public class MyPagerAdapter extends PagerAdapter {

    private RouteActivity mContext;
    private List<MakerListEntity> mData;
    private int size;
    private LatLng latLng;
    private double lat,lng;

    /**
     * The page count comes from size, not from mData, so size must not exceed mData.size(); the
     * last two arguments come in the order lng, then lat.
     */
    public MyPagerAdapter(RouteActivity context, List<MakerListEntity> mData, int size,LatLng latLng,double lng,double lat) {
        super();
        this.mContext = context;
        this.mData = mData;
        this.size = size;
        this.latLng = latLng;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the
        // match.
        return view == object;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Runs before the page's layout and strings are loaded.
        LanguageUtil.setLanguage(mContext);

        View view = View.inflate(mContext, R.layout.item_route_info, null);
        final TextView name = view.findViewById(R.id.tv_name);
        final TextView adress = view.findViewById(R.id.tv_adress);
        final TextView jl = view.findViewById(R.id.tv_jl);
        ImageView iv = view.findViewById(R.id.iv_image);//展示图片
        Button bt_info = view.findViewById(R.id.bt_info);//详情
        Button bt_dh = view.findViewById(R.id.bt_dh);//导航

        bt_info.setOnClickListener(new View.OnClickListener() {//详情
            @Override
            public void onClick(View view) {
                // position is fixed when the page is created. A null place type throws
                // NullPointerException from the String switch, and any type other than the four
                // listed opens nothing. Area passes id and name, Scenic and Hotel pass id and
                // title, and Restaurant passes only id.
                switch (mData.get(position).getPlaceType()) {
                    case "Area"://地区
                        Intent intent = new Intent(mContext, CityInfoActivity.class);
                        intent.putExtra("id", mData.get(position).getPlaceID());
                        intent.putExtra("name", mData.get(position).getName());
                        mContext.startActivity(intent);
                        break;
                    case "Scenic":
                        Intent intent1 = new Intent(mContext, ScenicInfoActivity.class);
                        intent1.putExtra("id", mData.get(position).getPlaceID());
                        intent1.putExtra("title", mData.get(position).getName());
                        mContext.startActivity(intent1);
                        break;
                    case "Hotel":
                        Intent intent2 = new Intent(mContext, HotelInfoActivity.class);
                        intent2.putExtra("id", mData.get(position).getPlaceID());
                        intent2.putExtra("title", mData.get(position).getName());
                        mContext.startActivity(intent2);
                        break;
                    case "Restaurant":
                        Intent intent3 = new Intent(mContext, RestaurantInfoActivity.class);
                        intent3.putExtra("id", mData.get(position).getPlaceID());
                        mContext.startActivity(intent3);
                        break;
                }
            }
        });
        bt_dh.setOnClickListener(new View.OnClickListener() {//导航
            @Override
            public void onClick(View view) {
                // The same call is made from every page, and the page's position is not passed.
                mContext.dhPopupView();

            }
        });
        name.setText(mData.get(position).getName());
        adress.setText(mData.get(position).getAddress());
        // Lat and Lng are strings parsed with Double.parseDouble, which throws on text that is not
        // a number. calculateLineDistance returns metres as a float and is concatenated without
        // rounding, so 1500 metres prints as 1500.0 between R.string.jl and R.string.m.
        jl.setText(mContext.getString(R.string.jl) + AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(mData.get(position).getLat()), Double.parseDouble(mData.get(position).getLng())), latLng) + mContext.getString(R.string.m));
        // 图片
        RoundedCornersTransform transform = new RoundedCornersTransform(mContext, 15);
        transform.setNeedCorner(true, true, true, true);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .transform(transform);
        options.error(R.mipmap.none);
        Glide.with(mContext)
                .load(mData.get(position).getHeaderImageUrl())
                .apply(options)
                .into(iv);
        // ViewPager expects instantiateItem both to add the page to the container and to return
        // its key, so the add must come before the return.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // POSITION_NONE tells the ViewPager that no existing page is still valid, so
        // notifyDataSetChanged destroys every page and creates it again from the current data.
        return POSITION_NONE;
    }
}
