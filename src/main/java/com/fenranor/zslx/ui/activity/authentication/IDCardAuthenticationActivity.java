/*
 * Runs a three-step identity check: photograph the ID card's front, then its back, then pass a
 * face liveness test, and finally submit. Each step goes through an IDCardFaceVerification
 * pre-check, then a camera permission request on Android 6.0 and later, then a scanner or liveness
 * screen started for a result. The captured image is uploaded to an OSS bucket, and the presenter
 * records its object key. Three boolean flags hold which steps are done; they come from photos
 * already stored for the user or from upload callbacks, and clicks refuse a step until the earlier
 * ones are done. Request codes 100, 200 and 300 serve both the permission request and the screen
 * result, while position codes 2, 3 and 4 tag the same steps for upload and its callbacks.
 */
package com.fenranor.zslx.ui.activity.authentication;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSClient;
import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.livenesslib.LivenessActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.UserPhotoInfoUrl;
import com.fenranor.zslx.frame.aliyun.ALiYunConfig;
import com.fenranor.zslx.frame.aliyun.OSSPutImage;
import com.fenranor.zslx.frame.face.IDCardFaceVerification;
import com.fenranor.zslx.presenter.activity.authentication.IDCardAuthenticationPresenter;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.utils.DateUtil;
import com.fenranor.zslx.utils.FaceAuthUtil;
import com.fenranor.zslx.utils.ImageZipUtils;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.landetro.utilslibs.util.LogUtil;
import com.landetro.utilslibs.util.SPUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Thumbnails for the three steps; uploadPhotoDisplay fills them from stored photos, and each
     * new capture passes its view to FaceAuthUtil along with the image bytes.
     */
    private ImageView mIdCardFrontImageView,mIdCardConImageView,mIdCardLiveImageView;

    /**
     * Completion flags for front, back and face. onClick checks them in that order before it
     * allows the next step or the final submit. uploadPhotoDisplay and upLoadIDCardSuccess set
     * them, and upLoadIDCardFail clears them.
     */
    private boolean IDCardFrontAuthentication = false;
    private boolean IDCardConAuthentication = false;
    private boolean IDCardLiveAuthentication = false;

    private IDCardAuthenticationPresenter mPresenter;
    /**
     * Assigned only when initData finds a stored uid and stays null otherwise; it is part of every
     * upload key and every presenter call.
     */
    private String uid;

    /**
     * Returns the instance built in initPresenter, so it only yields a presenter once that method
     * has run.
     */
    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return mPresenter;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_authentication_id_card;
    }

    @Override
    public void initPresenter() {
        mPresenter = new IDCardAuthenticationPresenter(this);
    }

    @Override
    public void initView() {
        setTitle("在线认证");
        setTitleLeftBack(true,this);

        findViewById(R.id.authentication_id_card_front).setOnClickListener(this);
        mIdCardFrontImageView = (ImageView) findViewById(R.id.authentication_id_card_front_iv);

        findViewById(R.id.authentication_id_card_con).setOnClickListener(this);
        mIdCardConImageView = (ImageView) findViewById(R.id.authentication_id_card_con_iv);

        findViewById(R.id.authentication_id_card_live).setOnClickListener(this);
        mIdCardLiveImageView = (ImageView) findViewById(R.id.authentication_id_card_live_iv);

        findViewById(R.id.authentication_id_card_submit_bt).setOnClickListener(this);

        initData();
    }

    /**
     * Without a stored uid it neither shows the loading dialog nor fetches stored photos.
     * Otherwise the dialog stays up until uploadPhotoDisplay dismisses it.
     */
    private void initData(){

        // The local variable shadows the field; the field is written only after the emptiness
        // check passes.
        String uid = SPUtil.getString(this,"uid");
        if (StringUtil.isEmpty(uid)){
            return;
        }
        this.uid = uid;
        loadingDialogShow();
        mPresenter.userPhotoDisPlay(uid);
    }

    /**
     * Restores progress from photos already on the server: img2, img3 and img4 map to front, back
     * and face, matching upload positions 2, 3 and 4. A non-empty key marks that step done and
     * loads a 120x80 center-cropped thumbnail from the bucket base address plus the key. Picasso's
     * memory and network caches are both bypassed, so each load is fetched fresh. A null argument
     * only dismisses the dialog.
     */
    public void uploadPhotoDisplay(UserPhotoInfoUrl userPhotoInfoUrl) {
        Picasso picasso = Picasso.with(this);
        if (userPhotoInfoUrl == null){
            loadingDialogSuccess();
            return;
        }
        String frontUrl = userPhotoInfoUrl.getImg2();
        String conUrl = userPhotoInfoUrl.getImg3();
        String liveUrl = userPhotoInfoUrl.getImg4();
        if (!StringUtil.isEmpty(frontUrl)){
            IDCardFrontAuthentication = true;
            picasso.load("https://oss-bucket.example/" +frontUrl)
                    .resize(120,80).centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(mIdCardFrontImageView);
        }
        if (!StringUtil.isEmpty(conUrl)){
            IDCardConAuthentication = true;
            picasso.load("https://oss-bucket.example/" +conUrl)
                    .resize(120,80).centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(mIdCardConImageView);
        }
        if (!StringUtil.isEmpty(liveUrl)){
            IDCardLiveAuthentication = true;
            picasso.load("https://oss-bucket.example/"+ liveUrl)
                    .resize(120,80).centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(mIdCardLiveImageView);
        }
        loadingDialogSuccess();
    }

    /**
     * Position codes match those given to upLoadALiYunOss: 2 is front, 3 is back, 4 is face. Any
     * other value sets no flag but still dismisses the dialog.
     */
    public void upLoadIDCardSuccess(int position) {
        if (position == 2){
            IDCardFrontAuthentication = true;
            Utils.showShort(IDCardAuthenticationActivity.this,"身份证正面认证成功");
        }
        else if (position == 3){
            IDCardConAuthentication = true;
            Utils.showShort(IDCardAuthenticationActivity.this,"身份证反面认证成功");
        }
        else if (position == 4){
            IDCardLiveAuthentication = true;
            Utils.showShort(IDCardAuthenticationActivity.this,"人脸识别认证成功");
        }
        loadingDialogSuccess();
    }

    /**
     * Clearing the flag of the failed step keeps every later step locked until this one is redone.
     * The dialog ends in its failure state.
     */
    public void upLoadIDCardFail(int position,String error) {
        Utils.showShort(this,error);
        if (position == 2){
            IDCardFrontAuthentication = false;
        }
        else if (position == 3){
            IDCardConAuthentication = false;
        }
        else if (position == 4){
            IDCardLiveAuthentication = false;
        }
        loadingDialogFailure();
    }

    public void authenticationForPhotoSuccess() {
        finish();
    }

    public void upLoadIDCardInfo() {

    }

    @Override
    public void loadingDialogShow() {
        showLoading();
    }

    @Override
    public void loadingDialogSuccess() {
        dismissLoadingSuccess();
    }

    @Override
    public void loadingDialogFailure() {
        dismissLoadingFailure();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.authentication_id_card_front:
                // Front has no prerequisite. After the pre-check succeeds, Android 6.0 and later
                // request the camera, and the grant reaches mListener with ID_CARD_FRONT. Older
                // versions open the scanner directly with side 0.
                new IDCardFaceVerification(new IDCardFaceVerification.IDCardFrontOrConVerificationListener() {
                    @Override
                    public void verificationSuccess() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AndPermission.with(IDCardAuthenticationActivity.this)
                                    .requestCode(ID_CARD_FRONT)
                                    .permission(Manifest.permission.CAMERA)
                                    .send();
                        }
                        else {
                            enterNextPage(0,ID_CARD_FRONT);
                        }
                    }

                    @Override
                    public void verificationFail() {
                        Utils.showShort(IDCardAuthenticationActivity.this,"验证失败，请在稍后再试");
                    }
                }).idCardNetWorkGet(this);
                break;
            case R.id.authentication_id_card_con:
                // The back can only be scanned after the front has been accepted; it uses side 1
                // and ID_CARD_CON.
                if (!IDCardFrontAuthentication){
                    Utils.showShort(this,"请先认证身份证正面");
                    return;
                }
                new IDCardFaceVerification(new IDCardFaceVerification.IDCardFrontOrConVerificationListener() {
                    @Override
                    public void verificationSuccess() {
                        LogUtil.kLog().i("身份证反面验证通过");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AndPermission.with(IDCardAuthenticationActivity.this)
                                    .requestCode(ID_CARD_CON)
                                    .permission(Manifest.permission.CAMERA)
                                    .send();
                        }
                        else {
                            enterNextPage(1,ID_CARD_CON);
                        }
                    }

                    @Override
                    public void verificationFail() {
                        Utils.showShort(IDCardAuthenticationActivity.this,"验证失败，请在稍后再试");
                    }
                }).idCardNetWorkGet(this);
                break;

            case R.id.authentication_id_card_live:
                // The face step needs both card sides. It uses the live listener and
                // netWorkWarranty instead of idCardNetWorkGet, and its failure is only logged,
                // with no message to the user.
                if (!IDCardFrontAuthentication){
                    Utils.showShort(this,"请先认证身份证正面");
                    return;
                }
                if (!IDCardConAuthentication){
                    Utils.showShort(this,"请先认证身份证反面");
                    return;
                }
                new IDCardFaceVerification(new IDCardFaceVerification.IDCardLiveVerificationListener() {
                    @Override
                    public void verificationSuccess() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AndPermission.with(IDCardAuthenticationActivity.this)
                                    .requestCode(ID_CARD_LIVE)
                                    .permission(Manifest.permission.CAMERA)
                                    .send();
                        }
                        else {
                            enterNextPage();
                        }
                    }

                    @Override
                    public void verificationFail() {
                        LogUtil.kLog().i("活体验证失败");
                    }
                }).netWorkWarranty(this);
                break;

            case R.id.authentication_id_card_submit_bt:
                // The checks run in step order, so the message always names the first step still
                // missing.
                if (!IDCardFrontAuthentication){
                    Utils.showShort(this,"请先认证身份证正面");
                    return;
                }
                if (!IDCardConAuthentication){
                    Utils.showShort(this,"请先认证身份证反面");
                    return;
                }
                if (!IDCardLiveAuthentication){
                    Utils.showShort(this,"您的人脸识别还未通过");
                    return;
                }
                // With no uid the click ends here without any message or dialog.
                if (StringUtil.isEmpty(uid)){
                    return;
                }
                loadingDialogShow();
                mPresenter.authenticationForPhoto(uid);
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled. Scanner results carry the card image under idcardImg and
     * are uploaded as position 2 or 3; liveness results go to faceLiveness.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case ID_CARD_FRONT:
                    byte[] dataCard100 = data.getByteArrayExtra("idcardImg");
                    if (dataCard100 != null){
                        // The upload reads FaceAuthUtil.localAbsolutePath right after this call,
                        // so it relies on that static field holding the path for this image.
                        FaceAuthUtil.getAliyunPathByByte(dataCard100,0,uid,mIdCardFrontImageView);
                        upLoadALiYunOss(FaceAuthUtil.localAbsolutePath,2);
                    }
                    break;
                case ID_CARD_CON:
                    byte[] dataCard200 = data.getByteArrayExtra("idcardImg");
                    if (dataCard200 != null){
                        FaceAuthUtil.getAliyunPathByByte(dataCard200,1,uid,mIdCardConImageView);
                        upLoadALiYunOss(FaceAuthUtil.localAbsolutePath,3);
                    }
                    break;
                case ID_CARD_LIVE:
                    if (data != null){
                        faceLiveness(data);
                    }
                    break;
            }
        }
    }

    /**
     * Uploads a local image to the bucket whose name is stored in preferences under testBucket,
     * then reports the object key to the presenter. It returns before showing the dialog when
     * there is no client or no bucket name. Example: uid 1001 at position 3 gives upload/backend/,
     * the formatted current time, a slash, 1001_03, then whatever getPicSuffix returned for the
     * path.
     */
    public void upLoadALiYunOss(String localPath,int position) {
        OSSClient ossClient = ALiYunConfig.setAliyunOssConfig(this);
        String bucketName = SPUtil.getString(this,"testBucket");
        if (ossClient == null || StringUtil.isEmpty(bucketName)){
            return;
        }
        final String pictureName = StringUtil.getPicSuffix(localPath);
        final String finalLocalPath;
        loadingDialogShow();
        final String finalAliyunUrl;
        // ID card sides and the liveness photo are uploaded as-is; anything else is compressed first
        switch (position){
            case 2:
                finalAliyunUrl = "upload/backend/"+ DateUtil.formatCurrentTime()+"/"+uid+"_02"+pictureName;
                finalLocalPath = localPath;
                break;
            case 3:
                finalAliyunUrl = "upload/backend/"+ DateUtil.formatCurrentTime()+"/"+uid+"_03"+pictureName;
                finalLocalPath = localPath;
                break;
            case 4:
                finalAliyunUrl = "upload/backend/"+ DateUtil.formatCurrentTime()+"/"+uid+"_04"+pictureName;
                finalLocalPath = localPath;
                break;
            default:
                finalAliyunUrl = "";
                finalLocalPath = ImageZipUtils.compressUpImage(localPath);
                break;
        }
        // Both callbacks are posted to the UI thread before they touch the presenter or the views.
        // On success the loading dialog is left open here; upLoadIDCardSuccess and
        // upLoadIDCardFail, which take the same position codes, dismiss it.
        new OSSPutImage(ossClient, bucketName, finalAliyunUrl, finalLocalPath, new OSSPutImage.OnUploadResult() {
            @Override
            public void result() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.uploadPhotoUrl(uid,position,finalAliyunUrl);
                    }
                });
            }

            @Override
            public void failure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialogFailure();
                        Utils.showShort(IDCardAuthenticationActivity.this,"上传图片失败");
                    }
                });
            }
        }).asyncPutObjectFromLocalFile();
    }

    /**
     * Forwards the system's permission answer to AndPermission, which dispatches it to mListener
     * by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, mListener);
    }

    /**
     * Request codes of the camera permission and the scanner screens; onActivityResult and
     * mListener switch on them.
     */
    static final int ID_CARD_FRONT = 100;
    static final int ID_CARD_CON = 200;
    static final int ID_CARD_LIVE = 300;

    /**
     * On a grant, each request code opens its matching screen: scanner side 0 for front, side 1
     * for back, or the liveness screen. The screen's result then comes back to onActivityResult
     * under that same code.
     */
    private PermissionListener mListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode){
                case ID_CARD_FRONT:
                    enterNextPage(0,ID_CARD_FRONT);
                    break;
                case ID_CARD_CON:
                    enterNextPage(1,ID_CARD_CON);
                    break;
                case ID_CARD_LIVE:
                    enterNextPage();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            // If the camera was denied permanently, only the system settings page can restore it,
            // so a dialog leads there. A plain denial just shows a message, and the user can click
            // the step again.
            if(AndPermission.hasAlwaysDeniedPermission(IDCardAuthenticationActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(IDCardAuthenticationActivity.this, requestCode)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的相机权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }else{
                Utils.showShort(IDCardAuthenticationActivity.this, "请开启所需相机权限,不然无法正常认证");
            }
        }
    };

    /**
     * The result returns under requestCode, which onActivityResult uses to tell front from back.
     */
    private void enterNextPage(int side, int requestCode){
        Intent intent = new Intent(IDCardAuthenticationActivity.this,IDCardScanActivity.class);
        intent.putExtra("side", side);
        intent.putExtra("isvertical",false);
        startActivityForResult(intent,requestCode);
    }

    /**
     * Starts the liveness screen; its result is handled by the ID_CARD_LIVE branch of
     * onActivityResult.
     */
    private void enterNextPage(){
        Intent intent = new Intent(IDCardAuthenticationActivity.this,LivenessActivity.class);
        startActivityForResult(intent,ID_CARD_LIVE);
    }

    /**
     * A null result string does nothing, not even a message. On success two independent actions
     * start without waiting for each other: delta goes to the presenter when both it and uid are
     * non-empty, and the photo is uploaded as position 4. Malformed JSON shows the generic failure
     * message.
     */
    private void faceLiveness(Intent intent){
        String result = intent.getStringExtra("result");
        int resultCode = 0;
        if (result != null) {
            try {
                // resultcode holds the string resource id describing the outcome
                resultCode = new JSONObject(result).getInt("resultcode");
                if (resultCode == R.string.verify_success) {
                    String delta = intent.getStringExtra("delta");
                    if (!StringUtil.isEmpty(delta) && !StringUtil.isEmpty(uid)){

                        mPresenter.upLoadIDCardInfo(uid,delta);

                    }
                    byte[] image = intent.getByteArrayExtra("photo");
                    // As with the card images, the upload below reads the path that this call
                    // leaves in FaceAuthUtil.localAbsolutePath.
                    FaceAuthUtil.getAliyunPathByByte(image,3,uid,mIdCardLiveImageView);

                    upLoadALiYunOss(FaceAuthUtil.localAbsolutePath,4);

                    Toast.makeText(IDCardAuthenticationActivity.this, "活体检测成功", Toast.LENGTH_SHORT).show();
                } else if (resultCode == R.string.liveness_detection_failed_not_video) {
                    Toast.makeText(IDCardAuthenticationActivity.this, "活体检测连续性检测失败", Toast.LENGTH_SHORT).show();
                } else if (resultCode == R.string.liveness_detection_failed_timeout) {
                    Toast.makeText(IDCardAuthenticationActivity.this, "活体检测超时失败", Toast.LENGTH_SHORT).show();
                } else if (resultCode == R.string.liveness_detection_failed) {
                    Toast.makeText(IDCardAuthenticationActivity.this, "活体检测失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(IDCardAuthenticationActivity.this, "活体检测失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(IDCardAuthenticationActivity.this, "活体检测失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
