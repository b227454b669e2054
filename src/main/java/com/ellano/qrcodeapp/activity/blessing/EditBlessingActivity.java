/*
 * Collects a blessing's title, two nicknames, message, an optional date, music and a decorative
 * image, then submits them through the presenter and opens the QR code screen with the returned
 * result. The template bean from the launching intent decides whether an image is required. Image
 * files and custom music files are uploaded first. The shared type field records which upload is
 * in flight, so uploadFileSucess knows whether to store an image URL or to store a music URL and
 * submit. Picked images come back through onActivityResult and are compressed, then uploaded;
 * chosen music comes back the same way from the music screen.
 */
package com.ellano.qrcodeapp.activity.blessing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.qrcode.PerfectQrCodeActivity;
import com.ellano.qrcodeapp.activity.qrcode.param.QrcodeParams;
import com.ellano.qrcodeapp.bean.BlessModuleBean;
import com.ellano.qrcodeapp.bean.BlessMusicBean;
import com.ellano.qrcodeapp.contract.BlessingContract;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.contract.LuBanCompressorImp;
import com.ellano.qrcodeapp.dialog.DateSelectDialogUtil;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.presenter.BlessingPresenter;
import com.ellano.qrcodeapp.utils.DateUtil;
import com.ellano.qrcodeapp.utils.LuBanCompressor;
import com.ellano.qrcodeapp.utils.PictureManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Acts as the view for BlessingPresenter: the presenter calls back sucess after a submit and
 * uploadFileSucess after each file upload.
 */
public class EditBlessingActivity extends BaseMVPActivity<BlessingPresenter> implements BlessingContract.IViewListener, View.OnClickListener {

    public final static String INTENT_KEY_MUSIC = "MUSIC";//从选择音乐界面传回选择的音乐的bundle key
    public final static String INTENT_KEY_MODULE = "MODULE";//父页面获取的bundle key

    /**
     * Handed to the picture, permission and date dialog helpers in place of the activity itself.
     */
    private WeakReference<Activity> weakReference;

    /**
     * Template passed in by the caller; its custom flag decides whether an image is required, and
     * its eid is sent with every request.
     */
    private BlessModuleBean moduleBean;
    private TextView tvMusicName;
    /**
     * Null until music is picked; a null mid marks a custom local file that must be uploaded
     * before submitting.
     */
    private BlessMusicBean musicBean;
    public final static int REQUEST_CODE_CHOOSE_MUSIC = 1002;
    private TextView tvChooseImgState;
    private TextView tvTogetherTime;
    /**
     * Chosen date in seconds since the epoch; it stays 0 when no date is picked and is sent as is.
     */
    private long time = 0;

    private EditText etTitle, etYourNickname, etHerNickname, etWord;

    /**
     * Set just before each upload so uploadFileSucess can route the result; it holds only the
     * latest kind, so a result that arrives after another upload has started is routed by the
     * newer value.
     */
    private int type = 0;//1：上传修饰图片  2：上传音乐文件
    /**
     * Remote URLs from successful uploads; both stay null until then and are passed to the request
     * as they are.
     */
    private String imgUrl, musicUrl;


    @Override
    protected void initView() {
        // Read before the custom check below, which needs it to be non-null.
        moduleBean = (BlessModuleBean) getIntent().getSerializableExtra(INTENT_KEY_MODULE);
        weakReference = new WeakReference<>(EditBlessingActivity.this);

        TextView tvTitle = findViewById(R.id.tv_actionbar_title);
        tvTitle.setText(R.string.label_edit_content);

        tvMusicName = findViewById(R.id.tv_music_name);
        LinearLayout linChooseImg = findViewById(R.id.lin_choose_img);
        tvChooseImgState = findViewById(R.id.tv_choose_state);
        tvTogetherTime = findViewById(R.id.tv_together_time);
        etTitle = findViewById(R.id.et_title);
        etYourNickname = findViewById(R.id.et_your_nickname);
        etHerNickname = findViewById(R.id.et_her_nickname);
        etWord = findViewById(R.id.et_tell_to_she);

        TextView tv1 = findViewById(R.id.tv_1);
        // Appends a red asterisk through HTML to mark the field as required.
        tv1.setText(Html.fromHtml(tv1.getText().toString() + "<font color='#FF0000'>*</font>"));

        // Only templates with custom equal to 1 show the image picker, and judgeIsEmpty requires
        // an image in the same case.
        if (moduleBean.getCustom() == 1) {
            linChooseImg.setVisibility(View.VISIBLE);
        } else
            linChooseImg.setVisibility(View.GONE);
    }

    @Override
    protected int getContainerId() {
        return R.layout.ac_edit_blessing_layout;
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(this::onClick);
        findViewById(R.id.lin_choose_time).setOnClickListener(this::onClick);
        findViewById(R.id.lin_choose_music).setOnClickListener(this::onClick);
        findViewById(R.id.lin_choose_img).setOnClickListener(this::onClick);
        findViewById(R.id.tv_create_qrcode).setOnClickListener(this::onClick);

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.lin_back:
                onBackPressed();
                break;
            case R.id.lin_choose_time:
                showDatePickDlg();
                break;
            case R.id.lin_choose_music:
                intent = new Intent(EditBlessingActivity.this, ChooseBlessMusicActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_MUSIC);
                break;
            case R.id.lin_choose_img:
                RxPermissions rxPermissions = new RxPermissions(EditBlessingActivity.this);
                // Android 13 and later use the media-images permission; older versions use the
                // external-storage read permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    boolean hasPermission = rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES);
                    if (hasPermission)
                        PictureManager.getInstance(weakReference).routeToGallery(1);
                    else {
                        // When the permission is not yet granted, an explanation dialog is shown
                        // first, and the system request runs only after the user confirms it.
                        PermissionDialogUtil.showDialog(weakReference, getString(R.string.local_choice_permission_notify));
                        PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                            @Override
                            public void sure() {
                                rxPermissions.requestEach(Manifest.permission.READ_MEDIA_IMAGES)
                                        .subscribe(permission -> {
                                            if (permission.granted) {
                                                PictureManager.getInstance(weakReference).routeToGallery(1);
                                            } else {
                                                ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                                if (permission.shouldShowRequestPermissionRationale) {
                                                }
                                            }
                                        });
                            }
                        });

                    }
                } else {
                    boolean hasPermission = rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasPermission)
                        PictureManager.getInstance(weakReference).routeToGallery(1);
                    else {
                        PermissionDialogUtil.showDialog(weakReference, getString(R.string.local_choice_permission_notify));
                        PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                            @Override
                            public void sure() {
                                rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe(permission -> {
                                            if (permission.granted) {
                                                PictureManager.getInstance(weakReference).routeToGallery(1);
                                            } else {
                                                ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                                if (permission.shouldShowRequestPermissionRationale) {
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }
                break;
            case R.id.tv_create_qrcode:
                // Stops here when validation fails; judgeIsEmpty has already shown the reason.
                if (!judgeIsEmpty())
                    return;

                if (musicBean != null) {
                    // The submit is deferred to uploadFileSucess, which runs once the music URL
                    // exists and sends mid 0.
                    if (musicBean.getMid() == null) {//自定义音乐，优先先传音乐
                        type = 2;
                        mPresenter.upload(new File(musicBean.getUrl()));
                    } else {
                        // Library music sends its numeric id (for example, mid "12" becomes 12),
                        // along with whatever musicUrl and imgUrl currently hold.
                        int mid = Integer.valueOf(musicBean.getMid());
                        // The message is trimmed and each newline becomes a break tag, so
                        // "hi\nyou" is sent as "hi<br/>you".
                        String word = etWord.getText().toString().trim().replace("\n", "<br/>");
                        mPresenter.request(moduleBean.getEid(), mid, etTitle.getText().toString().trim(), etYourNickname.getText().toString().trim(), etHerNickname.getText().toString().trim(), word, time, musicUrl, imgUrl);
                    }
                } else {
                    String word = etWord.getText().toString().trim().replace("\n", "<br/>");
                    // With no music chosen, the request uses mid 0.
                    mPresenter.request(moduleBean.getEid(), 0, etTitle.getText().toString().trim(), etYourNickname.getText().toString().trim(), etHerNickname.getText().toString().trim(), word, time, musicUrl, imgUrl);
                }


                break;
        }
    }

    /**
     * Returns true when the form can be submitted, and false after toasting the first missing
     * item. The message check uses the untrimmed text, so whitespace alone passes.
     */
    private boolean judgeIsEmpty() {
        if (TextUtils.isEmpty(etWord.getText().toString())) {
            showToast(getString(R.string.label_please_input_you_to_she_or_he_tell));
            return false;
        }
        if (moduleBean.getCustom() == 1 && TextUtils.isEmpty(imgUrl)) {
            showToast(getString(R.string.label_please_choose_image));
            return false;
        }
        return true;
    }

    protected void showDatePickDlg() {
        // Limits the dialog to dates from 1950-01-01 up to today and preselects 2011-01-01.
        DateSelectDialogUtil dateSelectDialog = new DateSelectDialogUtil();
        dateSelectDialog.showPickTimeDialog(weakReference);
        dateSelectDialog.setMinDate(DateUtil.parseData("1950-01-01"));
        dateSelectDialog.setMaxDate(new Date());
        dateSelectDialog.setDefaultDate(DateUtil.parseData("2011-01-01"));
        dateSelectDialog.setDateSelectListener(new DateSelectDialogUtil.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Shows the date without padding; for example, year 2011, month 3, day 5 displays
                // as 2011/3/5.
                tvTogetherTime.setText(year + "" + "/" + month + "/" + day);

                // Date(int, int, int) counts years from 1900 and months from 0; month here is 1-based
                Date date = new Date(year - 1900, month - 1, day);
                // Stores local midnight of that day in seconds by dividing out the milliseconds.
                time = date.getTime() / 1000;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request codes 1 and 2 are treated as image results from the gallery helper, and the file
        // path is taken from the returned URI.
        if (requestCode == 1 || requestCode == 2) {
            // Marks the coming upload as an image before compression starts.
            type = 1;
            File file = new File(data.getData().getPath());
            luBanCompressor(file);
        } else if (requestCode == REQUEST_CODE_CHOOSE_MUSIC) {
            // Replaces any earlier choice, and the label shows the new music name.
            musicBean = (BlessMusicBean) data.getSerializableExtra(INTENT_KEY_MUSIC);
            tvMusicName.setText(musicBean.getM_name());
        }
    }

    /**
     * Uploads the compressed file when compression succeeds and the original file when it fails,
     * so an image upload follows either way.
     */
    private void luBanCompressor(File file) {
        new LuBanCompressor().compress(file, new LuBanCompressorImp() {
            @Override
            public void success(File file) {
                mPresenter.upload(file);
            }

            @Override
            public void error(File failedFile) {
                // compression failed, upload the original image
                mPresenter.upload(file);
            }
        });
    }

    @Override
    protected BlessingPresenter initPresenter() {
        return new BlessingPresenter();
    }

    /**
     * Called with the submit result. An empty result is ignored; otherwise an analytics event is
     * logged and the QR screen opens with the result, a copy prefixed with "text = ", and the
     * blessing QR type.
     */
    @Override
    public void sucess(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        } else {
            //友盟统计
            MobclickAgent.onEvent(this, "h5_function");
            PerfectQrCodeActivity.startPerfectQrCodeActivity(this, result, "text = " + result, QrcodeParams.qrcode_type_bless);
        }
    }

    @Override
    public void uploadFileSucess(String result) {
        // Routes by the type set before the upload started.
        if (type == 1) {
            //上传图片成功
            imgUrl = result;
            // Only the label changes here; the stored URL is sent with the next submit.
            tvChooseImgState.setText("已选择");
        } else if (type == 2) {
            //上传音乐成功
            musicUrl = result;

            String word = etWord.getText().toString().trim().replace("\n", "<br/>");
            // Custom-music path: submits now that musicUrl is set, always with mid 0.
            mPresenter.request(moduleBean.getEid(), 0, etTitle.getText().toString().trim(), etYourNickname.getText().toString().trim(), etHerNickname.getText().toString().trim(), word, time, musicUrl, imgUrl);
        }
    }
}
