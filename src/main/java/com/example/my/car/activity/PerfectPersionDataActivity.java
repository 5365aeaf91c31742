/*
 * Collects the gender and avatar a user picks before moving on to ChangeCarActivity. The two
 * gender TextViews keep their state in view tags ("1" selected, "0" not) and act as mutually
 * exclusive toggles, with refreshSex repainting their backgrounds. Tapping the avatar offers the
 * camera or the gallery, and both routes go through the system crop activity. The cropped bitmap
 * is shown and written to one fixed PNG file on external storage. The next button requires a
 * gender and a saved avatar, then passes a sex code and that file in the Intent.
 */
package com.example.my.car.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.my.car.R;
import com.example.my.car.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PerfectPersionDataActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes let onActivityResult tell which of the three launched activities is reporting,
     * so they must stay distinct.
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 3;
    private ImageView headIv;
    private Button nextBt;
    private Bitmap image;
    private FileOutputStream fos;
    private String path;
    private File file;
    private File tempFile;
    private TextView boyTv;
    private TextView girlTv;
    private ImageView backIv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_persion_data);
        // Fixed target for saveImage: every new crop overwrites this same file, and it is the file
        // handed to the next screen.
        file = new File(Environment.getExternalStorageDirectory().getPath()+"/perfrecrap.jpg");
        nextBt = (Button) findViewById(R.id.nextBt);
        headIv = (ImageView) findViewById(R.id.headIv);
        nextBt.setOnClickListener(this);
        headIv.setOnClickListener(this);
        boyTv = (TextView) findViewById(R.id.boyTv);
        girlTv = (TextView) findViewById(R.id.girlTv);
        boyTv.setOnClickListener(this);
        girlTv.setOnClickListener(this);
        backIv = (ImageView) findViewById(R.id.backIv);
        backIv.setOnClickListener(this);

        // Both tags start at "0", so no gender counts as chosen until the user taps one.
        boyTv.setTag("0");
        girlTv.setTag("0");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;

            case R.id.girlTv:
                // Selecting girl clears boy; tapping an already selected girl deselects it, which
                // leaves neither selected.
                if (girlTv.getTag().equals("0")) {
                    girlTv.setTag("1");
                    boyTv.setTag("0");
                } else {
                    girlTv.setTag("0");

                }
                refreshSex();
                break;
            case R.id.headIv:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("")
                        .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getPicFromCamera();
                            }
                        })
                        .setNegativeButton("选择本地相册", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getPicFromAlbm();
                            }
                        });
                builder1.show();

                break;

            case R.id.boyTv:
                // Same toggle as the girl case, with the roles swapped.
                if (boyTv.getTag().equals("0")) {
                    boyTv.setTag("1");
                    girlTv.setTag("0");
                } else {
                    boyTv.setTag("0");
                }
                refreshSex();
                break;
            case R.id.nextBt:
                // Gender is checked first, then the avatar. path is null when saveImage failed, so
                // an image that shows on screen but could not be written still blocks the next
                // step.
                if (girlTv.getTag().equals("0") && boyTv.getTag().equals("0")) {
                    ToastUtil.showShortToast(this, "请选择性别");
                    return;
                }
                if (image == null || path == null) {
                    ToastUtil.showShortToast(this, "请选择头像");

                    return;
                }

                String sex;

                // Sex code is "0" for girl and "1" otherwise; the case with neither selected
                // returned above, so "1" here means boy.
                if (girlTv.getTag().equals("1")) {
                    sex = "0";
                } else {
                    sex = "1";
                }

                Intent intent = new Intent(PerfectPersionDataActivity.this, ChangeCarActivity.class);
                intent.putExtra("sex", sex);

                // File is Serializable, so it can travel as an extra; the receiver gets the
                // location of the saved crop.
                intent.putExtra("headFile", file);
                startActivity(intent);
                break;
        }
    }

    /**
     * Boy selected gives boy grey and girl white. Otherwise boy is white, and girl is grey only
     * when its tag is "1".
     */
    private void refreshSex() {
        if (boyTv.getTag().equals("1")) {
            boyTv.setBackgroundColor(Color.parseColor("#adadad"));
            girlTv.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            boyTv.setBackgroundColor(Color.parseColor("#ffffff"));
            girlTv.setBackgroundColor(Color.parseColor(girlTv.getTag().equals("1") ? "#adadad" : "#ffffff"));
        }
    }

    private void getPicFromCamera() {

        // Named after the current time in milliseconds, so each capture gets a new file. It is
        // kept in a field because onActivityResult needs it again.
        tempFile = new File(Environment.getExternalStorageDirectory().getPath(),
                System.currentTimeMillis() + ".jpg");
        Log.i("file", tempFile.toString());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //Android 7.0 采用FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);// 临时授权
            // The authority must match a FileProvider declared for this app; onActivityResult
            // builds a URI with the same authority.
            Uri file = FileProvider.getUriForFile(this, "com.example.chosehead",
                    tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
            Log.e("dasd", file.toString());
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));// 指定拍照成功之后的uri保存路径
        }
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }


    private void getPicFromAlbm() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // The picked image's URI comes back in data.getData() under ALBUM_REQUEST_CODE.
        startActivityForResult(photoPickerIntent, ALBUM_REQUEST_CODE);
    }

    private void cropPhoto(Uri uri) {

        // aspectX and aspectY of 1 ask for a square, outputX and outputY ask for 300 by 300
        // pixels, and return-data asks for the bitmap in the result extras under "data", which the
        // crop case reads.
        Intent intent = new Intent("com.android.camera.action.CROP");

        // The read and write grants let the crop app open content URIs that come from the
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, CROP_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = null;

        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The gallery's content URI goes straight to cropping.
                    Uri uri = data.getData();

                    cropPhoto(uri);
                }
                break;

            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    //7.0 适配 把路径转换成 Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Rebuilds the content URI used as the capture output, because the camera
                        // result carries no URI for the file it wrote.
                        Uri uri = FileProvider.getUriForFile(this, "com.example.chosehead", tempFile); //通过 FileProvider 创建一个 content 类型的 Uri

                        cropPhoto(uri);
                    } else {
                        cropPhoto(Uri.fromFile(tempFile));
                    }


                }
                break;


            case CROP_REQUEST_CODE:
                // a cancelled crop returns no intent
                if (data == null) {
                    break;
                }
                // The bundle can be null when the crop app returns no extras; image and path then
                // keep their earlier values.
                bundle = data.getExtras();
                if (bundle != null) {
                    image = (Bitmap) bundle.getParcelable("data");

                    headIv.setImageBitmap(image);

                    path = saveImage(image);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Writes the bitmap as PNG into the fixed file and returns its absolute path, or null after an
     * IOException. PNG is lossless, so the quality value 100 has no effect.
     */
    public String saveImage(Bitmap bmp) {

        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
