/*
 * Lets the user pick car preferences in three groups of toggleable text views, then submits them
 * with the sex and head image file received in the launching intent. Each tap flips a view's
 * selected state and adds or removes that view's code string in the group's list, so list
 * membership mirrors what is highlighted. On submit, each list must be non-empty. The lists are
 * flattened to comma-separated strings, the image is wrapped as a multipart part and the stored
 * token is read, then changePersionData sends everything through the view model. Success opens
 * MainActivity and closes this screen; failure shows a toast and keeps the selections.
 */
package com.example.my.car.activity;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.my.car.R;
import com.example.my.car.bean.PersionDataBean;
import com.example.my.car.net.NetServiceJava;
import com.example.my.car.repository.ChangePersionDataModel;
import com.example.my.car.repository.QQLoginRemoteRepository;
import com.example.my.car.repository.QQLoginRepositoryFactory;
import com.example.my.car.repository.QQLoginViewModelFactory;
import com.example.my.car.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ChangeCarActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView backIv;
    private Button commentBt;
    private TextView twoCarTv,threeCarTv,suvTv,eightTv,tenTv,fifteenTv,twentyTv;
    private TextView heziTv,jinkouTv,zizhuTv,dexiTv,hanxiTv,meixiTv,ouxiTv,rixiTv,xinnengyuanTv;
    /**
     * Codes of the selected views in the first group, in tap order; each code appears at most once
     * because it is added only when its view turns selected and removed only when it turns
     * unselected.
     */
    private List<String> modelsList=new ArrayList<>();
    /**
     * Same scheme for the price group, with codes "0" to "3".
     */
    private List<String> priceList=new ArrayList<>();
    /**
     * Same scheme for the category group, with codes "0" to "8".
     */
    private List<String> classList=new ArrayList<>();
    /**
     * Read from the "sex" intent extra; it is null if the launcher did not supply it.
     */
    private String sex;
    /**
     * Head image taken from the "headFile" extra; on submit it is uploaded as the "img_url"
     * multipart field.
     */
    private File file;
    //ViewModel封装类
    private QQLoginViewModelFactory viewModelFactory;
    private ChangePersionDataModel viewModel;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_car);
        Application application = getApplication();
        //初始化网络服务
        new NetServiceJava();
        // Builds the chain from NetServiceJava.loginService through the remote repository and the
        // repository factory into the view model factory; the NetServiceJava instance is created
        // on the line above, before that static field is read.
        viewModelFactory = QQLoginViewModelFactory.getInstance(application,
                QQLoginRepositoryFactory.getInstance(QQLoginRemoteRepository.getInstance(NetServiceJava.loginService)));
        // ViewModelProviders returns the instance scoped to this activity, so the same
        // ChangePersionDataModel is reused across configuration changes instead of being rebuilt.
        viewModel = ViewModelProviders.of(this,viewModelFactory).get(ChangePersionDataModel.class);
        //获取用户性别
        sex=getIntent().getStringExtra("sex");
        //头像file
        file= (File) getIntent().getSerializableExtra("headFile");
        // The sixteen option views, the back icon and the submit button all share this activity as
        // their click listener, and onClick tells them apart by view id.
        commentBt= (Button) findViewById(R.id.commentBt);
        commentBt.setOnClickListener(this);
        backIv= (ImageView) findViewById(R.id.backIv);
        backIv.setOnClickListener(this);
        twoCarTv= (TextView) findViewById(R.id.twoCarTv);
        threeCarTv= (TextView) findViewById(R.id.threeCarTv);
        suvTv= (TextView) findViewById(R.id.suvTv);
        eightTv= (TextView) findViewById(R.id.eightTv);
        tenTv= (TextView) findViewById(R.id.tenTv);
        fifteenTv= (TextView) findViewById(R.id.fifteenTv);
        twentyTv= (TextView) findViewById(R.id.twentyTv);
        heziTv= (TextView) findViewById(R.id.heziTv);
        jinkouTv= (TextView) findViewById(R.id.jinkouTv);
        zizhuTv= (TextView) findViewById(R.id.zizhuTv);
        dexiTv= (TextView) findViewById(R.id.dexiTv);
        hanxiTv= (TextView) findViewById(R.id.hanxiTv);
        meixiTv= (TextView) findViewById(R.id.meixiTv);
        ouxiTv= (TextView) findViewById(R.id.ouxiTv);
        rixiTv= (TextView) findViewById(R.id.rixiTv);
        xinnengyuanTv= (TextView) findViewById(R.id.xinnengyuanTv);
        twoCarTv.setOnClickListener(this);
        threeCarTv.setOnClickListener(this);
        suvTv.setOnClickListener(this);
        eightTv.setOnClickListener(this);
        tenTv.setOnClickListener(this);
        fifteenTv.setOnClickListener(this);
        twentyTv.setOnClickListener(this);
        heziTv.setOnClickListener(this);
        jinkouTv.setOnClickListener(this);
        zizhuTv.setOnClickListener(this);
        dexiTv.setOnClickListener(this);
        hanxiTv.setOnClickListener(this);
        meixiTv.setOnClickListener(this);
        ouxiTv.setOnClickListener(this);
        rixiTv.setOnClickListener(this);
        xinnengyuanTv.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Dispatches by view id: back closes the screen, option views toggle, and the submit
        // button validates the selections and sends them.
        switch (view.getId()){
            case R.id.backIv:
                finish();
                break;
            //车型
            case R.id.twoCarTv:
                // Toggle pattern repeated for every option: the view's selected state decides the
                // branch, so a second tap on a selected view unselects it and removes its code
                // with List.remove(Object), which drops the matching string rather than an index.
                if (twoCarTv.isSelected()){
                    twoCarTv.setSelected(false);
                    modelsList.remove("0");
                }else {
                    twoCarTv.setSelected(true);
                    modelsList.add("0");
                }
                break;
            case R.id.threeCarTv:
                if (threeCarTv.isSelected()){
                    threeCarTv.setSelected(false);
                    modelsList.remove("1");
                }else {
                    threeCarTv.setSelected(true);
                    modelsList.add("1");
                }
                break;
            case R.id.suvTv:
                if (suvTv.isSelected()){
                    suvTv.setSelected(false);
                    modelsList.remove("2");
                }else {
                    suvTv.setSelected(true);
                    modelsList.add("2");
                }
                break;
                //价格
            case R.id.eightTv:
                // Here the remove runs before setSelected, unlike its neighbours, but both run in
                // the same branch, so the result is the same.
                if (eightTv.isSelected()){
                    priceList.remove("0");
                    eightTv.setSelected(false);
                }else {
                    eightTv.setSelected(true);
                    priceList.add("0");
                }
                break;
            case R.id.tenTv:
                if (tenTv.isSelected()){
                    tenTv.setSelected(false);
                    priceList.remove("1");
                }else {
                    tenTv.setSelected(true);
                    priceList.add("1");
                }
                break;
            case R.id.fifteenTv:
                if (fifteenTv.isSelected()){
                    fifteenTv.setSelected(false);
                    priceList.remove("2");
                }else {
                    fifteenTv.setSelected(true);
                    priceList.add("2");
                }
                break;
            case R.id.twentyTv:
                if (twentyTv.isSelected()){
                    twentyTv.setSelected(false);
                    priceList.remove("3");
                }else {
                    twentyTv.setSelected(true);
                    priceList.add("3");
                }
                break;
            //类别
            case R.id.heziTv:
                if (heziTv.isSelected()){
                    classList.remove("0");
                    heziTv.setSelected(false);
                }else {
                    heziTv.setSelected(true);
                    classList.add("0");
                }
                break;
            case R.id.jinkouTv:
                if (jinkouTv.isSelected()){
                    jinkouTv.setSelected(false);
                    classList.remove("1");
                }else {
                    jinkouTv.setSelected(true);
                    classList.add("1");
                }
                break;
            case R.id.zizhuTv:
                if (zizhuTv.isSelected()){
                    zizhuTv.setSelected(false);
                    classList.remove("2");
                }else {
                    zizhuTv.setSelected(true);
                    classList.add("2");
                }
                break;
            case R.id.dexiTv:
                if (dexiTv.isSelected()){
                    dexiTv.setSelected(false);
                    classList.remove("3");
                }else {
                    dexiTv.setSelected(true);
                    classList.add("3");
                }
                break;
            case R.id.hanxiTv:
                if (hanxiTv.isSelected()){
                    hanxiTv.setSelected(false);
                    classList.remove("4");
                }else {
                    hanxiTv.setSelected(true);
                    classList.add("4");
                }
                break;
            case R.id.meixiTv:
                if (meixiTv.isSelected()){
                    meixiTv.setSelected(false);
                    classList.remove("5");
                }else {
                    meixiTv.setSelected(true);
                    classList.add("5");
                }
                break;
            case R.id.ouxiTv:
                if (ouxiTv.isSelected()){
                    ouxiTv.setSelected(false);
                    classList.remove("6");
                }else {
                    ouxiTv.setSelected(true);
                    classList.add("6");
                }
                break;
            case R.id.rixiTv:
                if (rixiTv.isSelected()){
                    rixiTv.setSelected(false);
                    classList.remove("7");
                }else {
                    rixiTv.setSelected(true);
                    classList.add("7");
                }
                break;
            case R.id.xinnengyuanTv:
                if (xinnengyuanTv.isSelected()){
                    xinnengyuanTv.setSelected(false);
                    classList.remove("8");
                }else {
                    xinnengyuanTv.setSelected(true);
                    classList.add("8");
                }
                break;
            case R.id.commentBt:
                //提交时发送性别，图像，车型，价格，类别
                //检查用户的喜欢车型数据
                if (modelsList==null||modelsList.size()==0){
                    ToastUtil.showShortToast(ChangeCarActivity.this,"请选择车型");
                }else {
                    //检查用户的喜欢价格数据
                    if (priceList==null||priceList.size()==0){
                        ToastUtil.showShortToast(ChangeCarActivity.this,"请选择价格");
                    }else {
                        //检查用户的喜欢类别数据
                        if (classList==null||classList.size()==0){
                            ToastUtil.showShortToast(ChangeCarActivity.this,"请选择类别");
                        }else {
                            // Removing the brackets from List.toString gives the joined codes:
                            // tapping suvTv then twoCarTv makes modelsList ["2","0"], whose
                            // toString is "[2, 0]", and substring(1, indexOf("]")) yields "2, 0",
                            // with a space after each comma and the codes in tap order.
                            String models=modelsList.toString();
                            final String m=models.substring(1,models.indexOf("]"));
                            String price=priceList.toString();
                            final String p=price.substring(1,price.indexOf("]"));
                            String clas=classList.toString();
                            final String c=clas.substring(1,clas.indexOf("]"));
                            // The image file is sent with a multipart/form-data media type, and
                            // the file's own name becomes the part's filename.
                            RequestBody imageBody=RequestBody.create(MediaType.parse("multipart/form-data"),file);
                            final MultipartBody.Part imageBodyPart=MultipartBody.Part.createFormData("img_url",file.getName(),imageBody);
                            // The token comes from the "tokenDate" preferences file; getString
                            // returns null when no "token" key has been stored, and that null is
                            // passed on as it is.
                            SharedPreferences preferences = getSharedPreferences("tokenDate", MODE_PRIVATE);
                            String token = preferences.getString("token", null);
                            changePersionData(token,"",sex,imageBodyPart,m,p,c);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * 提交信息，成功后跳转到首页
     */
    private void changePersionData(String token, String name, String sex, MultipartBody.Part header_url, String models, String price, String classs){
        Disposable disposable = viewModel.changePersionData(token, name, sex, header_url, models, price, classs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersionDataBean>() {
                    @Override
                    public void accept(PersionDataBean dataBean) throws Exception {
                        // On success MainActivity is started with the boolean extra "flg" set to
                        // true, and finish() removes this screen from the back stack.
                        Intent intent=new Intent(ChangeCarActivity.this,MainActivity.class);
                        intent.putExtra("flg",true);
                        startActivity(intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only a toast is shown; the activity stays open with its
                        // selections, so the user can tap submit again.
                        ToastUtil.showShortToast(ChangeCarActivity.this, "提交失败");
                    }
                });
        // The returned Disposable is registered with the view model through addDisposable; this
        // activity keeps no reference to it.
        viewModel.addDisposable(disposable);
    }
}
