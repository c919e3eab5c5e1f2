/*
 * Shows the signed-in user's stored profile (avatar, mobile, name, sex, birthday) and lets the
 * user change it. Name changes go through another screen; sex and birthday go through dialogs
 * whose server updates are saved locally only when the server reports success. The avatar flow is
 * chained through onActivityResult request codes and two path fields: choosing a source prepares a
 * target file, the camera or gallery result starts a square crop into a new file, and the crop
 * result uploads that file. Bus events reach this screen only between onResume and onPause. Logout
 * wipes the locally stored user, cart and search data.
 */
package cn.lorrono.mall.activity;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.CartSpecs;
import cn.lorrono.mall.db.model.SearchRecord;
import cn.lorrono.mall.event.AvatarSourceEvent;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.LogoutSuccessEvent;
import cn.lorrono.mall.event.UserCenterClickEvent;
import cn.lorrono.mall.fragment.ChooseImageSourceDialogFragment;
import cn.lorrono.mall.fragment.MainActFragment;
import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.UserAvatarRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.MaterialDialog;
import cn.lorrono.mall.widget.UyTextView;
import cn.lorrono.mall.widget.UyTextViewForDrawable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class UserInfoActivity extends StatisticsActivity implements View.OnClickListener {
    /**
     * Request codes that drive the avatar chain: take photo, then crop, then upload; picking from
     * the gallery also leads into crop.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CROP_PHOTO = 2;
    private static final int CHOOSE_FROM_LOCAL = 5;
    private ImageView btnsetting;
    private UyTextViewForDrawable btnLogout;
    private SimpleDraweeView userimg,userAvatar;
    private UyTextView usermobile,username,userdate,usersex;
    /**
     * Birthday parts used as the date picker's starting values. The month is zero-based, as
     * DatePicker expects, so one is added back whenever the date is shown or sent.
     */
    private int year,month,day;
    private int userId;
    /**
     * File the crop step writes to, read when the crop result arrives. The camera path stores it
     * as a plain absolute path and the gallery path as a "file:" string.
     */
    private String mCurrentCropImagePath;
    /**
     * Where the camera was asked to save its photo. It is null when no file could be created or
     * once the photo has been handed to the crop step.
     */
    private String mCurrentPhotoPath;
    private MainActFragment mainActFragment;
    private RestClient userClient;
    /**
     * Stored birthday string, filled by initview and parsed by initBDay.
     */
    private String birthDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        userClient=new RestClient(this);
        userId=UserInfoUtil.getUserId(this);
        mainActFragment=MainActFragment.getInstance();
        // Same view id that initview later assigns to userimg, so both fields refer to one view.
        userAvatar= (SimpleDraweeView) findViewById(R.id.user_info_user_img);
        // initview must run before initBDay because it is what loads birthDay.
        initview();
        initBDay();
    }
    public void onBackButtonClick(View view){
        onBackPressed();
    }
    /**
     * Splits a "year-month-day" string, for example "1990-03-15" gives year 1990, month 2 and day
     * 15. A null string, a missing part or a non-number throws a RuntimeException, and the fixed
     * fallback values are used instead.
     */
    private void initBDay()  {
      try {
          year=Integer.valueOf(birthDay.split("-")[0]);
          month=Integer.valueOf(birthDay.split("-")[1])-1;
          day=Integer.valueOf(birthDay.split("-")[2]);
      }catch (RuntimeException e){
          year=1980;
          month=1;
          day=1;
      }
    }

    private void initview() {
        birthDay= UserInfoUtil.getBirthday(this);
        usersex= (UyTextView) findViewById(R.id.txt_usersex);
        usermobile= (UyTextView) findViewById(R.id.txt_usermobile);
        username= (UyTextView) findViewById(R.id.txt_username);
        userdate= (UyTextView) findViewById(R.id.activity_material_txt_date);
        btnsetting= (ImageView) findViewById(R.id.userinfo_setting_button);
        btnLogout= (UyTextViewForDrawable) findViewById(R.id.btn_userinfo_logout);
        //get user image
        userimg= (SimpleDraweeView) findViewById(R.id.user_info_user_img);
        // The avatar URL saved after the last successful upload; ChangeAvatarCallback refreshes
        // it.
        userimg.setImageURI(Uri.parse(UserInfoUtil.getUserAvatar(this)));
        findViewById(R.id.user_info_change_avatar).setOnClickListener(this);
        //修改密码
        findViewById(R.id.activity_userinfo_btn_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplication(), PasswordUpdateActivity2.class));
            }
        });
        // Sex code 1 shows the first label and any other value shows the second; the sex dialog's
        // callback uses the same mapping.
        if(UserInfoUtil.getSex(this)==1){
            usersex.setText("ئەر");
        }else {
            usersex.setText("ئايال");
        }
        userdate.setText(birthDay);
       usermobile.setText(UserInfoUtil.getUserMobile(this));
        username.setText(UserInfoUtil.getUserName(this));
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the stored user info, the cart with its specs and the search history, then
                // notifies subscribers and closes this screen.
                UserInfoUtil.deleteAll(UserInfoActivity.this);

                CartProduct.deleteAll(CartProduct.class);
                CartSpecs.deleteAll(CartSpecs.class);
                SearchRecord.deleteAll(SearchRecord.class);
                BusProvider.getInstance().post(new LogoutSuccessEvent());
                UserInfoActivity.this.finish();
            }
        });
        btnsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInfoActivity.this, SettingActivity.class));
            }
        });
        findViewById(R.id.activity_userinfo_btn_bday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the current year/month/day fields, which Datelistener updates after
                // each pick, so the dialog reopens on the last chosen date.
                DatePickerDialog dpd = new DatePickerDialog(UserInfoActivity.this,Datelistener , year, month, day);
                dpd.show();
            }
        });
        //性别选择的dialog
        findViewById(R.id.activity_userinfo_btn_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen value comes back through dialogcallback, which sends it to the
                // server.
                MaterialDialog myDialog = new MaterialDialog(UserInfoActivity.this);
                myDialog.setDialogCallback(dialogcallback);
                myDialog.show();
            }
        });
        findViewById(R.id.activity_userinfo_btn_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is not handled in the first switch of onActivityResult; the new
                // name comes back through the result-code-3 branch.
                startActivityForResult(new Intent(getApplication(),UpdateNameActivity.class),0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The first switch advances the avatar chain by request code; results that are cancelled
        // or carry no data stop the chain at that step.
        switch (requestCode) {

            case REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    handleBigCameraPhoto();
                }
                break;

            case REQUEST_CROP_PHOTO:
                if (resultCode == RESULT_OK && null != data) {
                    // Uri.parse(...).getPath() returns the file path whether the field holds a
                    // plain path (camera) or a "file:" form (gallery). The cropped image is sent
                    // as raw bytes for the current user.
                    File file = new File(Uri.parse(mCurrentCropImagePath).getPath());
                    TypedFile typedFile = new TypedFile("application/octet-stream", file);
                    RestClient client = new RestClient(this);
                    client.getUserApi().changeAvatar(UserInfoUtil.getUserId(this), typedFile, new ChangeAvatarCallback());
                }
                break;
            case CHOOSE_FROM_LOCAL:
                if (resultCode == RESULT_OK && null != data) {
                    // Turns the gallery's content URI into a file path so it can be given to the
                    // crop intent as a file URI.
                    File selectedImage = new File(getRealPathFromURI(data.getData()));
                    File fileDestination = null;
                    try {
                        fileDestination = createImageFile();
                        // The "file:" prefix is tolerated by the Uri.parse call in the crop
                        // branch.
                        mCurrentCropImagePath = "file:" + fileDestination.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (fileDestination != null) {
                        startImageCropIntent(Uri.fromFile(selectedImage), fileDestination);
                    }
                }
                break;
            default: break;
        }
        // Checked for every request, not only the name screen: result code 3 is taken as a name
        // change, and the new name is read from the "UserName" extra.
        switch (resultCode){
            case 3:
                BusProvider.getInstance().post(new UserCenterClickEvent());
                username.setText(data.getStringExtra("UserName"));
                break;
                default:break;
        }

    }

    /**
     * Runs after the camera returns. It needs mCurrentPhotoPath from onSourceTypeSelected; when
     * that is null (no file could be created), nothing happens and the chain stops.
     */
    private void handleBigCameraPhoto() {
        if (mCurrentPhotoPath != null) {
            File capturedImage = new File(mCurrentPhotoPath);
            File fileDestination = null;
            try {
                // A second new file is created so that the crop output does not overwrite the
                // captured photo; it also resets mCurrentCropImagePath to this file.
                fileDestination = setUpCropFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fileDestination != null) {
                startImageCropIntent(Uri.fromFile(capturedImage), fileDestination);
            }
            // Cleared so a later camera result without a fresh setup cannot crop the old photo
            // again.
            mCurrentPhotoPath = null;
        }
    }
    //文件路径
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (cursor.moveToFirst() && idx >= 0) {
                result = cursor.getString(idx);
            } else {
                result = contentURI.getPath();
            }
            cursor.close();
        }

        return result;
    }
    //跳转到截图页面
    private void startImageCropIntent(Uri cropImage, File destination) {
        // The crop action is not part of the platform API, so some devices may have no app for it;
        // that case is caught below and a warning toast is shown.
        Intent cropImageIntent = new Intent("com.android.camera.action.CROP");
        cropImageIntent.setDataAndType(cropImage, "image/*");
        cropImageIntent.putExtra("crop", "true");
        // A 1:1 aspect ratio with a 256×256 output gives the square avatar; the result is written
        // to destination through EXTRA_OUTPUT rather than returned in the intent.
        cropImageIntent.putExtra("aspectX", 1);
        cropImageIntent.putExtra("aspectY", 1);
        cropImageIntent.putExtra("outputX", 256);
        cropImageIntent.putExtra("outputY", 256);
        cropImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
        try {
            startActivityForResult(cropImageIntent, REQUEST_CROP_PHOTO);
        } catch (ActivityNotFoundException anfe) {
            BayramToastUtil.show(this, "\u0633\u0649\u0632\u062f\u06d5 \u0631\u06d5\u0633\u0649\u0645 \u062a\u06d5\u06be\u0631\u0649\u0631\u0644\u06d5\u0634 \u062f\u06d0\u062a\u0627\u0644\u0649 \u064a\u0648\u0642\u0643\u06d5\u0646!", BayramToastUtil.MessageType.WARNING);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_change_avatar:
                ChooseImageSourceDialogFragment chooseImageSourceDialogFragment = ChooseImageSourceDialogFragment.newInstance();
                chooseImageSourceDialogFragment.show(getSupportFragmentManager(), "ChooseImageSourceDialogFragment");
                break;
        }
    }

    @Subscribe
    public void onSourceTypeSelected(AvatarSourceEvent event) {
        switch (event.sourceType) {
            case CAMERA:
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // Creates the file the camera should write to and records its path for
                    // handleBigCameraPhoto.
                    File f = setUpPhotoFile();
                    mCurrentPhotoPath = f.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                } catch (IOException e) {
                    e.printStackTrace();
                    mCurrentPhotoPath = null;
                }
                // Started even when the file could not be created; the camera then gets no output
                // location, and the null mCurrentPhotoPath makes handleBigCameraPhoto skip the
                // crop.
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                break;
            case ALBUM:
                Intent i = new Intent(
                        Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, CHOOSE_FROM_LOCAL);
                break;
        }
    }

    /**
     * Builds a file named like JPEG_<yyyyMMdd_HHmmss>_<random digits>.jpg in an "avatar" folder on
     * external storage. createTempFile adds the random part, so two calls in the same second still
     * give different files.
     */
    private File createImageFile() throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storage = new File(Environment.getExternalStorageDirectory() + File.separator + "avatar");

        if (!storage.exists()) {
            storage.mkdir();
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storage      /* directory */
        );
        return image;
    }

    /**
     * Also sets mCurrentCropImagePath, but setUpCropFile replaces it before the crop starts.
     */
    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        mCurrentCropImagePath = f.getAbsolutePath();

        return f;
    }

    private File setUpCropFile() throws IOException {
        File f = createImageFile();
        mCurrentCropImagePath = f.getAbsolutePath();
        return f;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Otto's register throws IllegalArgumentException when an object is already registered,
        // and unregister throws when it is not; the ignored catches make these paired calls
        // tolerate that.
        BusProvider.getInstance().register(this);
        try {
            BusProvider.getInstance().register(MainActFragment.getInstance());
        }catch (IllegalArgumentException e){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        try {
            BusProvider.getInstance().unregister(MainActFragment.getInstance());
        }catch(IllegalArgumentException e){

        }
    }

    /**
     * Handles the avatar upload response. On success it shows and saves the new server URL,
     * deletes the local image files and posts UserCenterClickEvent so other listeners can refresh.
     */
    private class ChangeAvatarCallback implements Callback<UserAvatarRoot> {
        @Override
        public void success(UserAvatarRoot userAvatarRoot, Response response) {
            if (userAvatarRoot.getResult()) {
                userAvatar.setImageURI(Uri.parse(userAvatarRoot.getData().getAvatar()));
                UserInfoUtil.saveUserAvatar(UserInfoActivity.this, userAvatarRoot.getData().getAvatar());
                clearAvatars();
                BusProvider.getInstance().post(new UserCenterClickEvent());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(UserInfoActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(UserInfoActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    // HTTP 401 closes this screen and opens the login screen; other HTTP statuses
                    // only show an error toast. The two Callbacks further down handle errors the
                    // same way.
                    if (error.getResponse().getStatus() == 401) {
                        UserInfoActivity.this.finish();
                        Intent loginIntent = new Intent(UserInfoActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        BayramToastUtil.show(UserInfoActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    }
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(UserInfoActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    /**
     * Deletes every file in the "avatar" folder, which holds the camera and crop files made by
     * createImageFile. They are no longer needed once the server URL is stored.
     */
    private void clearAvatars() {

        File storage = new File(Environment.getExternalStorageDirectory() + File.separator + "avatar");
        if (storage != null && storage.isDirectory())
            for (String aChildren : storage.list())
                new File(storage, aChildren).delete();
    }
    /**
     * Saves the picked date into the fields and sends it to the server; the stored and shown
     * birthday change only after the server confirms.
     */
    private DatePickerDialog.OnDateSetListener Datelistener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            year=myyear;
            month=monthOfYear;
            day=dayOfMonth;
            updateDate();
        }
        private void updateDate(){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Builds a string without zero padding, for example 1990, month 0, day 5 gives
            // "1990-1-5". SimpleDateFormat's lenient parsing still reads this as 5 January 1990 at
            // local midnight.
            String time=year+"-"+(month+1)+"-"+day;
            Date date= null;
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            assert date != null;
            // The date is sent as Unix seconds, the millisecond time divided by 1000.
            userClient.getUserApi().infobrithdayupdate(userId, date.getTime() / 1000, new Callback<AddressAddRoot>() {
                @Override
                public void success(AddressAddRoot addressAddRoot, Response response) {
                    if(addressAddRoot.getResult()){
                        BayramToastUtil.show(UserInfoActivity.this, " \u0626\u06c6\u0632\u06af\u06d5\u0631\u062a\u0649\u0634 \u0645\u06c7\u06cb\u06d5\u067e\u0649\u0642\u0649\u064a\u06d5\u062a\u0644\u0649\u0643 \u0628\u0648\u0644\u062f\u0649", BayramToastUtil.MessageType.SUCCESS);
                        Map<String,String> userInfo=new HashMap<String, String>();
                        // Stored in the same unpadded "year-month-day" form that initBDay later
                        // splits.
                        userInfo.put("UserBirthDay",year+"-"+(month+1)+"-"+day);
                        UserInfoUtil.saveUserInfo(UserInfoActivity.this,userInfo);
                        userdate.setText(year+"-"+(month+1)+"-"+day);
                    }else {
                        BayramToastUtil.show(UserInfoActivity.this,addressAddRoot.getMessage(), BayramToastUtil.MessageType.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    switch (error.getKind()) {
                        case NETWORK:
                            BayramToastUtil.show(UserInfoActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                            break;
                        case CONVERSION:
                            BayramToastUtil.show(UserInfoActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                            break;
                        case HTTP:
                            if (error.getResponse().getStatus() == 401) {
                                UserInfoActivity.this.finish();
                                Intent loginIntent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                            } else {
                                BayramToastUtil.show(UserInfoActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                            }
                            break;
                        case UNEXPECTED:
                            BayramToastUtil.show(UserInfoActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                            break;
                    }
                }
            });
        }
    };
    //对话框选择按钮动作
    MaterialDialog.Dialogcallback dialogcallback=new MaterialDialog.Dialogcallback() {
        @Override
        public void dialogdo(final int sex) {
            userClient.getUserApi().infosexupdate(userId, sex, new Callback<AddressAddRoot>() {
                @Override
                public void success(AddressAddRoot addressAddRoot, Response response) {
                    if(addressAddRoot.getResult()){
                        BayramToastUtil.show(UserInfoActivity.this, " \u0626\u06c6\u0632\u06af\u06d5\u0631\u062a\u0649\u0634 \u0645\u06c7\u06cb\u06d5\u067e\u0649\u0642\u0649\u064a\u06d5\u062a\u0644\u0649\u0643 \u0628\u0648\u0644\u062f\u0649", BayramToastUtil.MessageType.SUCCESS);
                        Map<String,String> userInfo=new HashMap<String, String>();
                        userInfo.put("UserSex", "" + sex);
                        UserInfoUtil.saveUserInfo(UserInfoActivity.this, userInfo);
                        usersex.setText(sex==1?"ئەر":"ئايال");
                    }else {
                        BayramToastUtil.show(UserInfoActivity.this,addressAddRoot.getMessage(), BayramToastUtil.MessageType.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    switch (error.getKind()) {
                        case NETWORK:
                            BayramToastUtil.show(UserInfoActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                            break;
                        case CONVERSION:
                            BayramToastUtil.show(UserInfoActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                            break;
                        case HTTP:
                            if (error.getResponse().getStatus() == 401) {
                                UserInfoActivity.this.finish();
                                Intent loginIntent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                            } else {
                                BayramToastUtil.show(UserInfoActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                            }
                            break;
                        case UNEXPECTED:
                            BayramToastUtil.show(UserInfoActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                            break;
                    }
                }
            });
        }
    };

}
