/*
 * Hosts the home screen: a TabLayout bound to a ViewPager that holds the recommend, evaluation and
 * shopping fragments, plus a search box that opens SouActivity. On creation it asks the server for
 * a pop-up advertisement, but only when READ_PHONE_STATE is granted. The OkHttp callback parses
 * the reply on a background thread into fields and then posts to mHandler, which shows the dialog
 * built by showDialog. onDestroy cancels the pending request and dismisses any open dialog.
 */
package com.example.my.car.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.my.car.R;
import com.example.my.car.activity.Gg1Activity;
import com.example.my.car.activity.SouActivity;
import com.example.my.car.adapter.MyViewPagerAdapter;
import com.example.my.car.util.GlideRoundTransform;
import com.example.my.car.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements TabLayout.OnTabSelectedListener,View.OnClickListener {
    private TabLayout tabLayout;
    /**
     * Tab labels, in the same order as the fragments added in init; both are passed together to
     * MyViewPagerAdapter.
     */
    private String[] titles={"推荐","测评","导购"};
    private List<Fragment> fragments=new ArrayList<>();
    private MyViewPagerAdapter viewPagerAdapter;
    private ViewPager viewPager;
    private View view;
    private TextView homeSearchTv;

    /**
     * Pending pop-up request, kept so onDestroy can cancel it.
     */
    private Call call;
    /**
     * These fields are filled from the advertArr object of the pop-up reply on the network thread.
     * They are read after mHandler receives its message.
     */
    private String title;
    private String img_url;
    private String link_url;
    private int advertisement_type;
    private int is_call;
    private String call_code;
    private String call_android_code;
    private int advertisement_id;
    private String advert_content;
    private AlertDialog dialog;

    /**
     * No Looper is passed, so the handler uses the looper of the thread that creates the fragment,
     * and messages sent from the OkHttp thread are handled there.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //回复到达时页面可能已经关闭
            if (isAdded()) {
                // Uses the field values as they stand when the message is handled.
                showDialog(img_url,link_url);
            }

        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_home_layout,container,false);
        init(view);
        return view;
    }

    private void init(View view) {
        tabLayout=(TabLayout)view.findViewById(R.id.tab_layou);
        viewPager=(ViewPager)view.findViewById(R.id.view_pager) ;
        // With three pages, a limit of 3 keeps every tab's fragment alive instead of tearing down
        // the one two swipes away.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (String tab : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        tabLayout.setOnTabSelectedListener(this);

        fragments.add(new HomeRecommendFragment());
        fragments.add(new HomeEvaluationFragment());
        fragments.add(new HomeShoppingFragment());
        // Titles and fragments are matched by index, so the two lists must stay the same length
        // and order.
        viewPagerAdapter=new MyViewPagerAdapter(getActivity().getSupportFragmentManager(),titles,fragments);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


        homeSearchTv=(TextView)view.findViewById(R.id.homeSearchTv);
        homeSearchTv.setOnClickListener(this);

        // Runs from onCreateView, so the pop-up request goes out each time the view is created.
        getProjectileAdvert();

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {    case R.id.homeSearchTv:

                Intent intent1=new Intent(getActivity(),SouActivity.class);
                startActivity(intent1);

        }
    }

    private void getProjectileAdvert() {


        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE no request is made and no pop-up appears.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            String imei = null;
            try {
                // A SecurityException leaves imei null, and an empty device_id is sent instead.
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                //新版本Android只把设备号给系统应用
            }

            FormBody body = new FormBody.Builder()
                    .add("device_id", imei == null ? "" : imei)
                    .add("phone_sel", "1")
                    .build();
            OkHttpClient okHttpClient=new OkHttpClient();
            final Request request=new Request.Builder()
                    .url("https://adserver.example:8080/CarHome/public/index.php/app/Home/getProjectileAdvert")
                    .post(body)
                    .build();


            call=okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                private String string;

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("onFailure", "" + e.getMessage());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Blocking read of the body on the OkHttp thread; the dialog itself is shown
                    // later through mHandler.
                    string = response.body().string();
                    try {
                        JSONObject jsonObject=new JSONObject(string);
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");

                        int isData=jsonObject1.getInt("isData");

                        // Only isData equal to 1 means there is an advertisement; any other value
                        // ends here with no dialog.
                        if(isData==1)
                        {

                            // getString and getInt throw JSONException on a missing key, which
                            // skips the message below, so a partial advertisement is never shown.
                            JSONObject jsonObject2=jsonObject1.getJSONObject("advertArr");


                            img_url=jsonObject2.getString("img_url");
                            title=jsonObject2.getString("title");
                            link_url=jsonObject2.getString("link_url");
                            advertisement_type=jsonObject2.getInt("advertisement_type");
                            is_call=jsonObject2.getInt("is_call");
                            call_code=jsonObject2.getString("call_code");
                            call_android_code=jsonObject2.getString("call_android_code");
                            advertisement_id=jsonObject2.getInt("advertisement_id");
                            advert_content=jsonObject2.getString("advert_content");

                            // All the fields are written before this send, so the handler sees the
                            // complete set.
                            mHandler.sendEmptyMessage(0);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
            });

        }


    }

    /**
     * Builds and shows the pop-up. The image path from the reply is appended to the advertisement
     * server host, and the dialog closes on the close icon, outside touches or back.
     */
    private void showDialog(String imgUrl,String link_url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog);
        View view = View.inflate(getContext(), R.layout.dialog_home_advertisement_layout, null);

        builder.setView(view);
        builder.setCancelable(true);//false触屏dialog内之外，点击返回键不能使dialog消失。true反之
        ImageView advertIv=(ImageView)view.findViewById(R.id.advertIv);
        ImageView closeIv=(ImageView)view.findViewById(R.id.closeIv);

        dialog=builder.create();
        dialog.show();

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // 创建存放手机分辨率的对象
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        int mWidth = dm.widthPixels;// 获取屏幕分辨率宽度
        int heightPixels = dm.heightPixels;// 获取屏幕分辨率高度

        ViewGroup.LayoutParams lp=advertIv.getLayoutParams();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The window and the image are 80% of the screen width, and the image height is 1.23 times
        // that. On a 1080-pixel-wide screen the width is 864 and the height is (int)(864*1.23) =
        // 1062.
        p.width = (int) (mWidth * 0.8);
        dialog.getWindow().setAttributes(p);

        lp.width = (int) (mWidth * 0.8);// 设置宽度
        lp.height=(int) (lp.width*1.23);  //按比例设置高度

        advertIv.setLayoutParams(lp);

        // Loads the image as a bitmap, centre-cropped and then rounded with radius 20, into a
        // SimpleTarget that sets it on advertIv by hand.
        Glide.with(getContext())
                .load("https://adserver.example:8080" + imgUrl)
                .asBitmap()
                .transform(new CenterCrop(getContext()), new GlideRoundTransform(getContext(), 20))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        advertIv.setImageBitmap(resource); // 将图片设置到imageView
                    }
                });

        // Here link_url is the method parameter, while title, advertisement_id and advert_content
        // are read from the fields at click time. A link takes priority and opens Gg1Activity with
        // myType 1; otherwise non-blank content opens it by id.
        advertIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StringUtil.isNotBlankAndEmpty(link_url))
                {
                    Intent intent=new Intent(getContext(),Gg1Activity.class);
                    intent.putExtra("advertTitle",title);
                    intent.putExtra("guanggaoUrl",link_url);
                    intent.putExtra("myType",1);
                    startActivity(intent);
                }
                else if(StringUtil.isNotBlankAndEmpty(advert_content))
                {
                    Intent intent=new Intent(getContext(),Gg1Activity.class);
                    intent.putExtra("advertTitle",title);
                    intent.putExtra("advertId",advertisement_id);
                    startActivity(intent);
                }
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the pop-up request if it is still running, and dismisses the dialog so it does
        // not outlive the fragment.
        if(call!=null)
        {
            call.cancel();
        }
        if(dialog!=null)
        {
            dialog.dismiss();
        }
    }
}
