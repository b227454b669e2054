/*
 * Shows a finished QR code and lets the user restyle it with a module template, colors, a caption,
 * a logo, a background or GIF, and custom finder eyes, then save or share the result. Each editor
 * panel stages its choice in a selected* field, and perfectQrcode() previews that staged value in
 * place of the committed one. saveEdit() promotes the staged value and clears settings that
 * conflict with it, while cancelEdit() drops it and redraws. Images arrive asynchronously as
 * EventBus events or in onActivityResult, and each of these paths calls perfectQrcode() again. The
 * newest image is kept in the static allBitmap for save and share, and saveQrCodeToService()
 * builds the create or edit request from the service data, perfectInfos and the uploaded URLs.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.github.sumimakito.awesomeqr.RenderResult;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.leo.libqrcode.chf.ArtQrcodeBean;
import com.leo.libqrcode.chf.PersonalityQrcodeUtil;
import qrcode.QrBitmapRenderer;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DataListUtils;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.Const;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.LoginActivity;
import com.ellano.qrcodeapp.activity.MainActivity;
import com.ellano.qrcodeapp.activity.ModuleDetailActivity;
import com.ellano.qrcodeapp.activity.PayActivity;
import com.ellano.qrcodeapp.activity.WebViewActivity;
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil;
import com.ellano.qrcodeapp.activity.advideo.AdUtil;
import com.ellano.qrcodeapp.activity.qrcode.param.QrcodeParams;
import com.ellano.qrcodeapp.activity.view.BackgroundLayout;
import com.ellano.qrcodeapp.activity.view.CodeEyeLayout;
import com.ellano.qrcodeapp.activity.view.LogoLayout;
import com.ellano.qrcodeapp.activity.view.ModuleLayout;
import com.ellano.qrcodeapp.activity.view.PerfectFucLayout;
import com.ellano.qrcodeapp.bean.FlagBean;
import com.ellano.qrcodeapp.bean.ImageReturnBean;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.bean.QrcodeBean;
import com.ellano.qrcodeapp.bean.QrcodeBgBean;
import com.ellano.qrcodeapp.bean.QrcodeLogoBean;
import com.ellano.qrcodeapp.contract.QrcodeContract;
import com.ellano.qrcodeapp.data.ModuleData;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.dialog.ChangeAliveDialogUtil;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.dialog.PickPictureDialogUtils;
import com.ellano.qrcodeapp.presenter.QrcodePresenter;
import com.ellano.qrcodeapp.utils.BackGroundQrcodeUtils;
import com.ellano.qrcodeapp.utils.BitmapMakeUtil;
import com.ellano.qrcodeapp.utils.BitmapUtil;
import com.ellano.qrcodeapp.utils.ColorUtils;
import com.ellano.qrcodeapp.utils.DownLoadFileUtil;
import com.ellano.qrcodeapp.utils.DownLoadImgUtil;
import com.ellano.qrcodeapp.utils.FileUtil;
import com.ellano.qrcodeapp.utils.PictureManager;
import com.ellano.qrcodeapp.utils.SharedUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import top.defaults.colorpicker.ColorPickerView;

/**
 * The static fields below (editType, allBitmap, the canChoose* flags, uploading, weakReference)
 * live for the whole process rather than for one activity. A new instance therefore sees whatever
 * the previous one left, except where code here resets them, as onDestroy does for allBitmap.
 */
public class PerfectQrCodeActivity extends BaseMVPActivity<QrcodePresenter> implements QrcodeContract.IViewListener, OnRefreshListener, OnRefreshLoadMoreListener {


    private FrameLayout adContainer;
    /**
     * Extra request fields gathered while editing (words, w_color, tid, f_color, b_color).
     * saveQrCodeToService copies them into the request map after the service fields and tid, so
     * any key present in both is overwritten by the value stored here.
     */
    private ArrayMap<String, String> perfectInfos = new ArrayMap<>();
    public static final String TAG = "PerfectQrCodeActivity";

    public static final String INTENT_KEY_QRCODE_CONTENT = "qrcode_content";//二维码内容
    public static final String INTENT_KEY_QRCODE_BEAN = "qrcode_bean";//二维码数据
    public static final String INTENT_KEY_QRCODE_TYPE = "qrcode_type";//二维码类型
    public static final String INTENT_KEY_QRCODE_SERVICE = "qrcode_service_data";
    public static final String INTENT_KEY_QRCODE_LID = "qrcode_live_code_id";
    public static final String INTENT_KEY_QRCODE_FROM_SCAN_PERFECT = "from_scan_perfect";
    public static final int REQUEST_CODE_TO_PAY = 10003;
    /**
     * Selects the open editor panel: 1 module, 2 color, 3 text, 4 logo, 5 background, 6 code eye,
     * as dispatched by clickFuc, saveEdit, cancelEdit, onRefresh and onLoadMore. perfectQrcode
     * also reads it to decide whether the background applies and whether the module image is
     * merged.
     */
    public static int editType;// 编辑类型
    /**
     * Values for typePickPicture. uploadSucess checks them to decide which URL field receives the
     * URL returned by an upload.
     */
    private static final int TYPE_LOGO = 1;
    private static final int TYPE_BACKGROUND = 2;
    private static final int TYPE_GIF = 3;
    private static final int TYPE_POST = 4;
    /**
     * Each flag is set to false while an item image downloads and back to true when getBitmap
     * receives that image. saveEdit and cancelEdit refuse to close the module or background panel
     * while the matching flag is false.
     */
    public static boolean canChooseModule = true;  //在下载图片时不能选择模块
    public static boolean canChooseLogo = true;  //在下载图片时不能选择logo
    public static boolean canChooseBackground = true;  //在下载图片时不能选择背景

    private int typePickPicture;// 照片类型
    private CodeEyeLayout codeeyeLayout;
    private BackgroundLayout backgroundLayout;
    private LogoLayout logoLayout;
    private ModuleLayout moduleLayout;
    int qrtype = QrcodeParams.qrcode_type_text;
    private ConstraintLayout editActionbar;
    private TextView editTitle;    // 标题
    private ConstraintLayout colorLayout;// 颜色布局页面
    private TextView tvBehindColor;// 前景色
    private TextView tvBackgroundColor;// 背景色
    private TextView colorHex;
    private View pickedColor;
    private ColorPickerView colorPickerView;
    private ConstraintLayout textLayout;
    private TextView textColorHex;
    private View textPickedColor;
    private TextView tvTextNum;// 文本字数
    private ColorPickerView textColorPickerView;

    /**
     * Newest rendered image. The save, share, poster-upload and directory-save paths read it, and
     * resetBitmap clears it on destroy.
     */
    public static Bitmap allBitmap;//整个二维码图片
    /**
     * Committed images. Each has a selected* counterpart holding a pending choice that
     * perfectQrcode uses first whenever it is non-null.
     */
    private Bitmap bgBitmap = null;//背景图
    private Bitmap logoBitmap = null;//logo图
    private Bitmap moduleBitmap = null;//模块图

    /**
     * Filled by uploadSucess or cleared when the user removes an item. Any non-empty value is sent
     * by saveQrCodeToService, and logoUrl and backgroundUrl also drive the analytics events in
     * umAnalysis.
     */
    private String logoUrl;
    private String backgroundUrl;
    private String gifUrl;
    private String postUrl;
    /**
     * Live-code id. The save button does nothing but show a toast while the type is live code and
     * lid is null or "0".
     */
    private String lid;
    private final int initQrcodeSize = QrcodeParams.qrcode_size;

    /**
     * moduleBean is the committed template, and selectedModuleBean is the template picked in the
     * open panel. perfectQrcode uses the picked one when it is non-null.
     */
    private ModuleBean moduleBean = null; //原来模块
    private ModuleBean selectedModuleBean = null; //新模块
    QrBitmapRenderer.Builder builder = null;

    /**
     * Holds the foreground color of a picked color-type module, or the INIT_MODULE_COLOR sentinel
     * when there is none. While it is set it overrides every other foreground color in
     * perfectQrcode and forces the background to -1 (opaque white). A value of 0 marks a module
     * whose foreground is transparent.
     */
    private int initModuleColor = -100;//初始改变原来的模块颜色存在的值    INIT_MODULE_COLOR为初始化值
    /**
     * Paging cursors. page counts module pages starting at 1, while lastid_logo and lastid_bg hold
     * the id of the last item already loaded, with 0 meaning start from the beginning.
     */
    private int lastid_logo = 0;
    private int lastid_bg = 0;
    private int page = 1;
    private EditText etContent;
    private static final int INIT_MODULE_COLOR = -100;// 初始模块颜色
    /**
     * Opening color of the foreground/background picker. The picker callback ignores a color equal
     * to it, so that value is never applied as a pick.
     */
    private static final int INITIAL_COLOR = 0xffff8000;
    /**
     * A value of 0 means nothing has been picked yet. saveEdit and perfectQrcode use these colors
     * only when they are nonzero.
     */
    private int selectedFontColor;// 选中前景色
    private int selectedBackgroundColor;// 选中背景色
    private int selectedTextColor;// 选中文字颜色

    private Bitmap selectedModule;// 选中模块
    private Bitmap selectedLogoBitmap;// 选中视图logo图
    private Bitmap selectedBackgroundBitmap;// 选中视图背景图片
    /**
     * A non-null Uri sends perfectQrcode down the background-renderer path and hides the extra
     * functions in setRightLayout.
     */
    private Uri selectedgifImage;// 选中视图gif图

    static WeakReference<Activity> weakReference;
    private GifImageView imageViewQrCode;// 二维码
    private TextView tvRight;
    /**
     * Checked by the save button. While it is true, the server save is postponed by three seconds
     * instead of running at once.
     */
    public static boolean uploading = false;

    private PerfectFucLayout linRecyclerView;
    private LinearLayout linMoreFuc;
    private TextView tvMergePoster, tvWatchContent, tvChangeLiveCode;//海报二维码中，我们不需要展示功能

    /**
     * Binds the editor panel views and registers this activity as refresh and load-more listener
     * for the module, logo and background lists. onRefresh and onLoadMore then branch on editType
     * to decide which list to fetch. Alpha is disabled on both pickers, so every picked color is
     * opaque.
     */
    private void initPerfectItem() {
        editActionbar = findViewById(R.id.perect_top_layout);
        editTitle = findViewById(R.id.top_perfect_title);
        moduleLayout = findViewById(R.id.module_layout);
        colorLayout = findViewById(R.id.linear_color);
        tvBehindColor = findViewById(R.id.tv_behind_color);
        tvBackgroundColor = findViewById(R.id.tv_background_color);
        colorHex = findViewById(R.id.colorHex);
        pickedColor = findViewById(R.id.pickedColor);
        colorPickerView = findViewById(R.id.colorPicker);
        //不使用透明度调节
        colorPickerView.setEnabledAlpha(false);
        tvTextNum = findViewById(R.id.tv_text_num);
        etContent = findViewById(R.id.et_edit_title);
        textLayout = findViewById(R.id.linear_text);
        textColorHex = findViewById(R.id.colorHex_text);
        textPickedColor = findViewById(R.id.pickedColor_text);
        textColorPickerView = findViewById(R.id.colorPicker_text);
        textColorPickerView.setEnabledAlpha(false);
        logoLayout = findViewById(R.id.logo_layout);
        backgroundLayout = findViewById(R.id.background_layout);
        codeeyeLayout = findViewById(R.id.codeeye_layout);

        moduleLayout.setOnLoadMoreListener(this);
        moduleLayout.setOnRefreshListener(this);

        logoLayout.setOnLoadMoreListener(this);
        logoLayout.setOnRefreshListener(this);

        backgroundLayout.setOnLoadMoreListener(this);
        backgroundLayout.setOnRefreshListener(this);
    }

    /**
     * Remaining free live-code conversions. It stays 3 for logged-out users, and for logged-in
     * non-VIP users getFreeCountSucess replaces it with the server count.
     */
    private int freeCount = 3;

    /**
     * VIP users may convert regardless of the count. Other users may convert only while freeCount
     * is positive.
     */
    private boolean canUseActonCode() {
        return freeCount > 0 || UserData.isVip();
    }

    String qrcodeContent;

    /**
     * Launches the screen for new content that already has a live-code id. qrcodeContent must be
     * non-empty, or initView skips all of its setup.
     */
    public static void startPerfectQrCodeActivity(Context context, String qrcodeContent, String serviceData, int type, String lid) {
        Intent intent = new Intent(context, PerfectQrCodeActivity.class);
        intent.putExtra(INTENT_KEY_QRCODE_CONTENT, qrcodeContent);
        intent.putExtra(INTENT_KEY_QRCODE_SERVICE, serviceData);
        intent.putExtra(INTENT_KEY_QRCODE_TYPE, type);
        intent.putExtra(INTENT_KEY_QRCODE_LID, lid);

        context.startActivity(intent);
    }

    /**
     * Same as the overload above but without a live-code id, so lid is read as null.
     */
    public static void startPerfectQrCodeActivity(Context context, String qrcodeContent, String serviceData, int type) {
        Intent intent = new Intent(context, PerfectQrCodeActivity.class);
        intent.putExtra(INTENT_KEY_QRCODE_CONTENT, qrcodeContent);
        intent.putExtra(INTENT_KEY_QRCODE_SERVICE, serviceData);
        intent.putExtra(INTENT_KEY_QRCODE_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Opens an existing record with request code 100, so the caller receives RESULT_OK when
     * success() sets it. The cast requires the context to be an Activity, otherwise a
     * ClassCastException is thrown.
     */
    public static void startPerfectQrCodeActivity(Context context, String qrcodeContent, String serviceData, QrcodeBean qrcodeBean) {
        Intent intent = new Intent(context, PerfectQrCodeActivity.class);
        intent.putExtra(INTENT_KEY_QRCODE_CONTENT, qrcodeContent);
        intent.putExtra(INTENT_KEY_QRCODE_SERVICE, serviceData);
        intent.putExtra(INTENT_KEY_QRCODE_BEAN, qrcodeBean);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * Reads the intent extras, then binds the action bar, editor panels and ads. All of this
     * happens only when the content extra is non-empty. setData and setListener use these views
     * afterwards, so callers must always pass content.
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        qrcodeContent = getIntent().getStringExtra(INTENT_KEY_QRCODE_CONTENT);
        serviceContent = getIntent().getStringExtra(INTENT_KEY_QRCODE_SERVICE);
        isScanPerfect = getIntent().getBooleanExtra(INTENT_KEY_QRCODE_FROM_SCAN_PERFECT,false);

        // A bean argument takes precedence: the type comes from its string qrtype, which must
        // parse as an int, and lid comes from the bean. Without a bean, both come from the intent
        // extras, and the type defaults to 1.
        if (qrcodeContent != null && !qrcodeContent.isEmpty()) {
            qrcodeBean = (QrcodeBean) getIntent().getSerializableExtra(INTENT_KEY_QRCODE_BEAN);
            if (qrcodeBean != null) {
                qrtype = Integer.parseInt(qrcodeBean.getQrtype());
                lid = qrcodeBean.getLid();
            } else {
                qrtype = getIntent().getIntExtra(INTENT_KEY_QRCODE_TYPE, 1);
                lid = getIntent().getStringExtra(INTENT_KEY_QRCODE_LID);
            }


            findViewById(R.id.lin_right_text).setVisibility(View.VISIBLE);
            tvRight = findViewById(R.id.tv_edit_title);
            tvRight.setText(R.string.label_homepage);
            TextView tvTitle = findViewById(R.id.tv_actionbar_title);
            tvTitle.setText(R.string.label_make_finish);

            // Helpers such as AdUtil, PictureManager and the dialog utilities receive this
            // reference rather than the activity itself.
            weakReference = new WeakReference<>(this);
            linRecyclerView = findViewById(R.id.lin_recycler);
            linMoreFuc = findViewById(R.id.ll_fuc);
            tvMergePoster = findViewById(R.id.tv_merge_poster);
            tvWatchContent = findViewById(R.id.tv_watch_content);
            tvChangeLiveCode = findViewById(R.id.tv_change_actioncode);
            adContainer = this.findViewById(R.id.ad_container);
            initPerfectItem();
            // A GIF, a finished poster or a type-4 module cannot be edited further, so both the
            // editor list and the extra functions are hidden.
            if (ModuleData.gifImage != null || PostImageActivity.posterBitmap != null || (ModuleData.type() == 4)) {
                linRecyclerView.setVisibility(View.GONE);
                linMoreFuc.setVisibility(View.GONE);
            }

            // Ads are loaded only for non-VIP users, and each slot is gated by its own AdShowUtil
            // check. The banner arrives later in getAdSuccess.
            if (!UserData.isVip()) {
                if (  AdShowUtil.isAdShow_all(3)) {
                    adContainer.setVisibility(View.VISIBLE);
                    AdUtil.loadTTBannerAd(weakReference, "YOUR_TT_BANNER_CODE_ID");
                }else {
                    adContainer.setVisibility(View.GONE);
                }
                if (  AdShowUtil.isAdShow_all(7)) {
                    AdUtil.loadRewardVideo(weakReference, () -> {
                    }, "YOUR_TT_REWARD_VIDEO_CODE_ID");
                }
            }
        }

    }

    private static final int REQUEST_CODE_PICK_DIRECTORY = 123;
    private static final int REQUEST_CODE_CREATE_FILE = 456;

    /**
     * Creates a text/plain document in the chosen tree and writes the content using the platform
     * default charset. If no file or stream can be obtained, nothing is written, and an
     * IOException is only logged.
     */
    private void createFileInDirectory(DocumentFile directory, String fileName, String content) {
        try {
            // Create a new file in the selected directory
            DocumentFile newFile = directory.createFile("text/plain", fileName);
            if (newFile != null && newFile.exists()) {
                // Write content to the file
                OutputStream outputStream = getContentResolver().openOutputStream(newFile.getUri());
                if (outputStream != null) {
                    outputStream.write(content.getBytes());
                    outputStream.close();

                    Log.d("MainActivity", "File saved to: " + newFile.getUri());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("MainActivity", "Failed to create file: " + e.getMessage());
        }
    }


    private String serviceContent;

    boolean editPoster = false;
    private boolean isScanPerfect = false;

    /**
     * Picks the first render from shared state, in this priority order: poster bitmap, GIF, type-3
     * art module, type-4 art poster module, ordinary module, existing record, then a plain code.
     * Non-VIP logged-in users also trigger a free-count request here.
     */
    @Override
    protected void setData() {
        if (UserData.userNoLogin()) {
            freeCount = 3;
        } else {
            if (!UserData.isVip()) {
                mPresenter.getFreeTimes();
            }
        }
        imageViewQrCode = findViewById(R.id.qrCode);

        moduleBean = ModuleData.getModuleBean();

        // A finished poster is shown as is and uploaded as kind 1. Its URL is kept in postUrl
        // because typePickPicture is TYPE_POST.
        if (PostImageActivity.posterBitmap != null) {
            imageViewQrCode.setImageBitmap(PostImageActivity.posterBitmap);
            allBitmap = PostImageActivity.posterBitmap;
            typePickPicture = TYPE_POST;
            //上传分享图片
            try {
                File file = PictureManager.getInstance(weakReference).saveBitmap(allBitmap);
                mPresenter.uploadFile(file, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ModuleData.gifImage != null) {
            typePickPicture = TYPE_GIF;
            selectedgifImage = ModuleData.gifImage;
            if (moduleBean != null && moduleBean.getCategory() == 7) {

            } else {
                mPresenter.uploadFile(new File(ModuleData.gifImage.getPath()), 2);
            }
            perfectQrcode();

        } else if (moduleBean != null && ModuleData.type() == 3 && ((moduleBean.getQr_art() != null && moduleBean.getQr_art().get(0) != null) && ((ArtQrcodeBean) moduleBean.getQr_art().get(0)).getCodeEyeBitmap() != null)) {   //个性二维码
            createPersonnalQrcode(moduleBean);
        } else if (moduleBean != null && ModuleData.type() == 4 && ((ArtQrcodeBean) moduleBean.getQr_art().get(0)).getCodeEyeBitmap() != null) {
            createPersonnalAndCreatePoster(moduleBean);
        } else if (moduleBean != null) {
            // A transparent module colors the foreground with 0. Otherwise a six-digit rgb such as
            // "336699" becomes "#ff336699", which is the opaque color 0xff336699.
            if (!TextUtils.isEmpty(moduleBean.getT_trans_color())) {
                qrcodeConfig.fontColor = 0;
            } else if (moduleBean.getT_color_rgb().length() == 6) {
                qrcodeConfig.fontColor = Color.parseColor("#ff" + moduleBean.getT_color_rgb());
            }

            // Stored colors are decoded in reverse of the encoding in saveQrCodeToService. For
            // example, "0x16777216" becomes "16777216", parses to 16777216, and times -1 gives
            // -16777216, which is 0xff000000 (black).
            if (qrcodeBean != null) {
                if (!TextUtils.isEmpty(qrcodeBean.getLogo_url())) {
                    // 二维码logo图
                    DownLoadImgUtil.newInstance().urlToBitMap(PerfectQrCodeActivity.this, qrcodeBean.getLogo_url(), 10);
                }
                if (!TextUtils.isEmpty(qrcodeBean.getF_color())) qrcodeConfig.fontColor = Integer.parseInt(qrcodeBean.getF_color().replace("0x", "")) * -1;
                if (!TextUtils.isEmpty(qrcodeBean.getB_color())) qrcodeConfig.bgColor = Integer.parseInt(qrcodeBean.getB_color().replace("0x", "")) * -1;
            }

            // No render starts here. The compose image is preferred over the plain template image,
            // and the preview waits for the downloaded bitmap to arrive in getBitmap.
            if (!TextUtils.isEmpty(moduleBean.getT_compose_url())) {
                DownLoadImgUtil.newInstance().urlToBitMap(PerfectQrCodeActivity.this, moduleBean.getT_compose_url(), TAG);
            } else {
                DownLoadImgUtil.newInstance().urlToBitMap(PerfectQrCodeActivity.this, moduleBean.getT_url(), TAG);
            }
        } else if (qrcodeBean != null) {
            setQrcodeParams();
        } else {
            // 生成二维码
            perfectQrcode();
        }

        // Runs last so that the extra functions reflect the type and content decided above.
        setRightLayout();
    }


    /**
     * Restores an existing record: code eye, colors, caption, then at most one image. A background
     * URL wins over a logo URL. When a download starts, loading is shown and drawing waits for
     * getBitmap, which handles types 11 and 10, the codes passed here.
     */
    private void setQrcodeParams() {
        QrcodeBean bean = qrcodeBean;
        codeeyeLayout.setCodeEyeBean(bean.getCodeeye());
        if (bean.getCodeeye() != null) {
            isHasCodeEye = true;
        }
        // 多方式启动此页面 需要修改参数
        if (!TextUtils.isEmpty(bean.getF_color())) {
            qrcodeConfig.fontColor = Integer.parseInt(bean.getF_color().replace("0x", "")) * -1;
        }
        if (!TextUtils.isEmpty(bean.getB_color())) {
            qrcodeConfig.bgColor = Integer.parseInt(bean.getB_color().replace("0x", "")) * -1;
        }
        if (!TextUtils.isEmpty(bean.getW_color())) {
            qrcodeConfig.titleColor = Integer.parseInt(bean.getW_color().replace("0x", "")) * -1;
        }
        qrcodeConfig.qrcodeTitle = bean.getWords();
        if (qrcodeConfig.qrcodeTitle != null) {
            editTitle.setText(qrcodeConfig.qrcodeTitle);
        }

        if (!TextUtils.isEmpty(bean.getBg_url())) {
            showLoading();
            typePickPicture = TYPE_BACKGROUND;
            // 二维码背景图
            DownLoadImgUtil.newInstance().urlToBitMap(PerfectQrCodeActivity.this, bean.getBg_url(), 11);
        } else if (!TextUtils.isEmpty(bean.getLogo_url())) {
            showLoading();
            typePickPicture = TYPE_LOGO;
            // 二维码logo图
            DownLoadImgUtil.newInstance().urlToBitMap(PerfectQrCodeActivity.this, bean.getLogo_url(), 10);
        } else {
            // 生成二维码
            perfectQrcode();
        }
    }

    /**
     * Builds the art code at error-correction level M with the poster flag off and shows it. If a
     * WriterException is thrown it is only printed, and neither allBitmap nor the view is changed.
     */
    private void createPersonnalQrcode(ModuleBean moduleBean) {
        hideLoading();
        String content = qrcodeContent;
        Bitmap qrcodeBmp = null;
        try {
            //只生成一张样式的codeEye
            allBitmap = new PersonalityQrcodeUtil().createArtBitmap(content, QrcodeParams.qrcode_size, true, ErrorCorrectionLevel.M, moduleBean.getQr_art(), false);
            qrcodeBmp = allBitmap;
            imageViewQrCode.setImageBitmap(qrcodeBmp);
        } catch (WriterException e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the art code first so that allBitmap is ready when the template image arrives.
     * getBitmap's EVENTBUS_POST_KEY branch merges a category-4 template over allBitmap. A
     * WriterException hides loading and still starts the download.
     */
    private void createPersonnalAndCreatePoster(ModuleBean mod) {
        showLoading();
        //合成海报，个性码只生成一张样式的codeEye
        try {
            allBitmap = new PersonalityQrcodeUtil().createArtBitmap(qrcodeContent, QrcodeParams.qrcode_size, true, ErrorCorrectionLevel.M, mod.getQr_art(), true);
        } catch (WriterException e) {
            e.printStackTrace();
            hideLoading();
        }

        if (mod.getT_compose_url() != null && !TextUtils.isEmpty(mod.getT_compose_url())) {
            DownLoadImgUtil.newInstance().urlToBitMap(PerfectQrCodeActivity.this, mod.getT_compose_url(), TAG);
        } else {
            DownLoadImgUtil.newInstance().urlToBitMap(PerfectQrCodeActivity.this, mod.getT_url(), TAG);
        }
    }

    /**
     * While an editor panel is open, Back discards the staged choice instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (editActionbar != null && editActionbar.getVisibility() == View.VISIBLE) {
            cancelEdit();
        } else {
            super.onBackPressed();
        }
    }

    private boolean isHasCodeEye;

    /**
     * Recomputes which extra functions are shown. For plain https text content, watch and change
     * both appear, and merge is hidden only when the background render is a GIF. If all three are
     * hidden, the whole row is hidden.
     */
    private void setRightLayout() {
        if (selectedgifImage != null || PostImageActivity.posterBitmap != null || (ModuleData.type() == 4)) {
            linMoreFuc.setVisibility(View.GONE);
        } else {
            boolean showMerge = true;
            if (backgroundLayout.getRenderResult() != null && backgroundLayout.getRenderResult().getType() == RenderResult.OutputType.GIF) {
                showMerge = false;
            }
            boolean showWatch = !isScanPerfect && qrtype != QrcodeParams.qrcode_type_livecode &&
                    qrtype != QrcodeParams.qrcode_type_weixin_public &&
                    !Const.isWechatOrQQUrl(qrcodeContent) && (qrcodeContent.startsWith("http://")
                    || qrcodeContent.startsWith("https://"));
            boolean showChange = !Const.isWechatOrQQUrl(qrcodeContent) && (qrtype == QrcodeParams.qrcode_type_text || qrtype == QrcodeParams.qrcode_type_webside);
            if (!showMerge && !showWatch && !showChange) {
                linMoreFuc.setVisibility(View.GONE);
                return;
            }
            linMoreFuc.setVisibility(View.VISIBLE);
            if (showMerge) {
                tvMergePoster.setVisibility(View.VISIBLE);
            } else {
                tvMergePoster.setVisibility(View.GONE);
            }
            if (showWatch) {
                tvWatchContent.setVisibility(View.VISIBLE);
            } else {
                tvWatchContent.setVisibility(View.GONE);
            }
            if (showChange) {
                tvChangeLiveCode.setVisibility(View.VISIBLE);
            } else {
                tvChangeLiveCode.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Wires the fixed actions (home, merge poster, watch content, live code, back, share, save).
     * The editor controls are wired only when showPerfectFunc allows editing.
     */
    @Override
    protected void setListener() {
        // 首页
        tvRight.setOnClickListener(v -> startActivity(new Intent(PerfectQrCodeActivity.this, MainActivity.class)));
        // Image read permission depends on the API level: READ_MEDIA_IMAGES from API 33,
        // READ_EXTERNAL_STORAGE below. editPoster is set before opening the gallery so that
        // onActivityResult routes the picked image to the poster editor.
        tvMergePoster.setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(this);
            boolean isGranted;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                isGranted = rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES);
            } else
                isGranted = rxPermissions.isGranted( Manifest.permission.READ_EXTERNAL_STORAGE);
            if (isGranted) {
                editPoster = true;
                PictureManager pictureManager = PictureManager.getInstance(weakReference);
                pictureManager.routeToGallery(1);
            } else {
                PermissionDialogUtil.showDialog(weakReference, "您好，您正在使用我们合成海报功能，如需使用此功能，需要同意存储权限。");
                PermissionDialogUtil.setiDialogOnSureItem(() -> {
                    rxPermissions
                            .request(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) { // 在android 6.0之前会默认返回true
                                    // 已经获取权限
                                    editPoster = true;
                                    PictureManager pictureManager = PictureManager.getInstance(weakReference);
                                    pictureManager.routeToGallery(1);
                                } else {
                                    // 未获取权限
                                    showToast(getString(R.string.deny_permission));
                                }
                            });
                });
            }
        });
        tvWatchContent.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(PerfectQrCodeActivity.this, WebViewActivity.class);
            intent.putExtra("INTENT_KEY_WEBVIEW_URL", qrcodeContent);
            startActivity(intent);
        });

        // Logged-out users go to login. Users without free uses or VIP go to payment. VIP users
        // convert at once, and other users convert after confirming the dialog. addSucess then
        // redraws with the live-code content.
        tvChangeLiveCode.setOnClickListener(v -> {
            if (UserData.userNoLogin()) {
                Intent intent = new Intent(PerfectQrCodeActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                if (!canUseActonCode()) {
                    startActivity(new Intent(this, PayActivity.class));
                } else {
                    if (UserData.isVip()) {
                        mPresenter.addLiveCode(qrcodeContent, "" + qrtype, 3);
                    } else {
                        ChangeAliveDialogUtil.showDialog(weakReference);
                        ChangeAliveDialogUtil.setiDialogOnSureItem(() -> {
                            mPresenter.addLiveCode(qrcodeContent, "" + qrtype, 3);
                        });
                    }
                }
            }

        });


        // Editor listeners are registered only when editing is allowed, matching the hidden panels
        // for GIF, poster and type 4.
        if (showPerfectFunc()) {
            // 颜色中前景色和背景色的选择
            tvBehindColor.setOnClickListener(v -> {
                colorType = 1;
                tvBehindColor.setSelected(true);
                tvBackgroundColor.setSelected(false);
            });
            tvBackgroundColor.setOnClickListener(v -> {
                colorType = 2;
                tvBehindColor.setSelected(false);
                tvBackgroundColor.setSelected(true);
            });

            // 关闭按钮
            findViewById(R.id.lin_close).setOnClickListener(v -> {
                cancelEdit();
            });

            //完成按钮
            findViewById(R.id.lin_selected).setOnClickListener(v -> {
                saveEdit();
            });

            // 监听文字变化，更新字数
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The counter shows the current length against 10, for example "4/10".
                    tvTextNum.setText(s.length() + "/10");
                }
            });
        }
        // 返回键
        findViewById(R.id.lin_back).setOnClickListener(v -> {
            onBackPressed();
        });
        if (!Const.sharedEnable()) {
            findViewById(R.id.tv_shared).setVisibility(View.GONE);
        }
        // 分享
        findViewById(R.id.tv_shared).setOnClickListener(v -> {
            if (backgroundLayout == null) {
                new SharedUtil().share(this, null, allBitmap, moduleBean);
            } else {
                new SharedUtil().share(this, backgroundLayout.getRenderResult(), allBitmap, moduleBean);
            }
        });
        // 保存图片
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // A logged-out user is sent to login and returns before umAnalysis, so analytics are
            // recorded only for logged-in saves.
            if (UserData.userNoLogin()) {
                Intent intent = new Intent(PerfectQrCodeActivity.this, LoginActivity.class);
                startActivity(intent);
                return;
            } else {
                if (moduleBean != null) {
                    // A VIP module unlocked by a video ad is usable for one save only. The saved
                    // module and the flag are cleared here.
                    boolean isShowVideoAd = SharedPreferManager.getInstance().getBoolean("SHOW_VIDEO_AD", false);
                    if (moduleBean.getNeed_vip() == 1 && isShowVideoAd) {
                        ModuleData.saveModuleBean(null);
                        SharedPreferManager.getInstance().putBoolean("SHOW_VIDEO_AD", false);
                    }
                }
                // Conversion to a live code is still pending until addSucess supplies a lid, so
                // the save waits.
                if (qrtype == QrcodeParams.qrcode_type_livecode && (lid == null || lid.equals("0"))) {
                    showToast("正在转成活码，请稍等...");
                    return;
                }

                // A GIF background already exists as a file, so it is only announced to the media
                // scanner and is not saved again as a bitmap.
                if (backgroundLayout != null && backgroundLayout.getRenderResult() != null && backgroundLayout.getRenderResult().getType() == RenderResult.OutputType.GIF) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(backgroundLayout.getRenderResult().getGifOutputFile());
                    mediaScanIntent.setData(contentUri);
                    this.sendBroadcast(mediaScanIntent);
                    if (!UserData.userNoLogin()) {
                        // While uploading is true, the server save is delayed by 3 * 1000 ms on a
                        // Timer and posted back to the UI thread, because saveQrCodeToService
                        // touches views and the presenter.
                        if (uploading) {
                            showDefLoadingView(getString(R.string.label_save_img));
                            timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(() -> {
                                        saveQrCodeToService();
                                    });
                                }
                            };
                            timer.schedule(task, 3 * 1000);
                            uploading = true;
                        } else {
                            saveQrCodeToService();
                        }
                    } else {
                        showToast(getString(R.string.label_save_download_img_success));
                    }

                } else {
                    if (allBitmap != null) {

                        // Below API 29, writing to shared storage needs WRITE_EXTERNAL_STORAGE,
                        // where 0 is PERMISSION_GRANTED. From API 29 on, the bitmap is saved
                        // without a permission check.
                        if (Build.VERSION.SDK_INT < 29) {
                            // Android 10 以下保存图片需要存储权限
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != 0) {
                                //申请权限
                                new RxPermissions(this)
                                        .requestEachCombined(
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(permission -> {
                                            if (permission.granted) { // 在android 6.0之前会默认返回true
                                                // 已经获取权限
                                                BitmapMakeUtil.INSTANCE.saveLayoutAsBitmap(this, allBitmap);
                                            } else {
                                                // 未获取权限
                                                if (permission.shouldShowRequestPermissionRationale) {
                                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                                }
                                            }
                                        });
                            } else {
                                BitmapMakeUtil.INSTANCE.saveLayoutAsBitmap(this, allBitmap);
                            }
                        } else {
                            BitmapMakeUtil.INSTANCE.saveLayoutAsBitmap(this, allBitmap);
                        }
                        // The server save starts right after the local save has been requested,
                        // whether or not the permission request above has completed.
                        if (!UserData.userNoLogin()) {
                            if (uploading) {
                                showDefLoadingView(getString(R.string.label_save_img));
                                timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(() -> {
                                            saveQrCodeToService();
                                        });
                                    }
                                };
                                timer.schedule(task, 3 * 1000);
                                uploading = true;
                            } else {
                                saveQrCodeToService();
                            }
                        }
                    }

                }

            }

            // Records which kinds of styling this save used.
            umAnalysis();
        });
    }

    /**
     * Editing is allowed unless the screen shows a GIF, a poster, or a type-4 module.
     */
    private boolean showPerfectFunc() {
        return selectedgifImage == null && PostImageActivity.posterBitmap == null && ModuleData.type() != 4;
    }

    /**
     * Commits the staged choice of the open panel and clears the settings it cannot coexist with.
     * Only the text case redraws here. In the other cases the preview already showed the staged
     * value, which is now the committed one.
     */
    private void saveEdit() {
        switch (editType) {
            // 模块
            case 1:
                if (!canChooseModule) {
                    showToast(getString(R.string.label_picture_setting));
                    return;
                } else {
                    // Committing a module drops the background, poster and GIF, and also the code
                    // eye, because a module and custom eyes cannot be combined.
                    editActionbar.setVisibility(View.GONE);
                    moduleLayout.setVisibility(View.GONE);
                    if (selectedModuleBean != null) {
                        codeeyeLayout.setAddCodeEyeIsFalse();
                        if (selectedModule != null) {
                            moduleBitmap = selectedModule;
                            selectedModule = null;
                            // 判断颜色模块除外
                            if (initModuleColor != INIT_MODULE_COLOR) {
                                qrcodeConfig.fontColor = selectedFontColor = initModuleColor;
                                qrcodeConfig.bgColor = selectedBackgroundColor = -1;
                                initModuleColor = INIT_MODULE_COLOR;
                            }
                            moduleBean = selectedModuleBean;
                            selectedModuleBean = null;
                            selectedBackgroundBitmap = null;
                            bgBitmap = null;
                            backgroundUrl = null;
                            isHasCodeEye = false;
                            PostImageActivity.posterBitmap = null;
                            ModuleData.gifImage = null;
                        }
                    }
                }
                break;
            // 颜色
            case 2:
                editActionbar.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                tvBehindColor.setSelected(false);
                tvBackgroundColor.setSelected(false);
                // Only nonzero picks are applied. If neither color was picked, nothing else is
                // cleared and the background stays.
                if (selectedFontColor != 0)
                    qrcodeConfig.fontColor = selectedFontColor;
                if (selectedBackgroundColor != 0)
                    qrcodeConfig.bgColor = selectedBackgroundColor;
                if (selectedFontColor == 0 && selectedBackgroundColor == 0) break;
                selectedBackgroundBitmap = null;
                bgBitmap = null;
                backgroundUrl = null;
                PostImageActivity.posterBitmap = null;
                ModuleData.gifImage = null;
                break;
            // 文字
            case 3:
                hideKeyboard();
                // A non-empty caption removes any background and replaces a module with the
                // default colors. The words entry is stored even when it is empty. For example,
                // titleColor 0xFF000000 (-16777216) is stored as "0x16777216".
                qrcodeConfig.qrcodeTitle = etContent.getText().toString().trim();
                editActionbar.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(qrcodeConfig.qrcodeTitle)) {
                    selectedBackgroundBitmap = null;
                    bgBitmap = null;
                    backgroundUrl = null;
                    if (selectedTextColor != 0) {
                        qrcodeConfig.titleColor = selectedTextColor;
                    }
                    perfectInfos.put("w_color", String.valueOf(qrcodeConfig.titleColor).replace("-", "0x"));
                    PostImageActivity.posterBitmap = null;
                    ModuleData.gifImage = null;

                    if (moduleBitmap != null) { // 文字替换模块
                        moduleBitmap = selectedModule = null;
                        moduleBean = selectedModuleBean = null;
                        qrcodeConfig.fontColor = QrcodeParams.qrcode_fontColor;
                        qrcodeConfig.bgColor = QrcodeParams.qrcode_backgroundColor;

                    }
                }
                perfectInfos.put("words", qrcodeConfig.qrcodeTitle);
                perfectQrcode();
                break;
            // logo
            case 4:
                // A committed logo replaces any background and poster. Logged-in users also get
                // the bitmap written to a file.
                editActionbar.setVisibility(View.GONE);
                logoLayout.setVisibility(View.GONE);
                if (selectedLogoBitmap != null) {
                    logoBitmap = selectedLogoBitmap;
                    selectedLogoBitmap = null;
                    if (!UserData.userNoLogin()) {
                        DownLoadImgUtil.newInstance().saveBitmapToFile(this, logoBitmap);
                    }
                    selectedBackgroundBitmap = null;
                    bgBitmap = null;
                    backgroundUrl = null;
                    PostImageActivity.posterBitmap = null;
                    ModuleData.gifImage = null;
                }
                break;
            // 背景
            case 5:
                // A background becomes the only styling: resetOtherData clears the module, colors,
                // eye, caption and logo. An image and a GIF exclude each other through the
                // else-if.
                if (!canChooseBackground) {
                    showToast(getString(R.string.label_picture_setting));
                    return;
                } else {
                    editActionbar.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    if (selectedBackgroundBitmap != null) {
                        bgBitmap = selectedBackgroundBitmap;
                        selectedBackgroundBitmap = null;
                        if (!UserData.userNoLogin()) {
                            DownLoadImgUtil.newInstance().saveBitmapToFile(this, bgBitmap);
                        }
                        ModuleData.gifImage = null;
                        resetOtherData();
                    } else if (selectedgifImage != null) {
                        ModuleData.gifImage = selectedgifImage;
                        selectedgifImage = null;
                        if (!UserData.userNoLogin()) {
                            DownLoadImgUtil.newInstance().saveBitmapToFile(this, bgBitmap);
                        }
                        resetOtherData();
                    }
                }
                break;
            // 码眼
            case 6:
                editActionbar.setVisibility(View.GONE);
                codeeyeLayout.setVisibility(View.GONE);
                // The eye colors picked in setCodeEyeParams are applied first. If the eye changed,
                // it replaces any module, background, poster and GIF.
                if (selectedFontColor != 0)
                    qrcodeConfig.fontColor = selectedFontColor;
                if (selectedBackgroundColor != 0)
                    qrcodeConfig.bgColor = selectedBackgroundColor;
                if (codeeyeLayout.changeCodeEye()) {
                    codeeyeLayout.selectedCodeEye();
                    isHasCodeEye = true;
                    selectedModule = moduleBitmap = null;
                    moduleBean = selectedModuleBean = null;
                    selectedBackgroundBitmap = null;
                    bgBitmap = null;
                    backgroundUrl = null;
                    PostImageActivity.posterBitmap = null;
                    ModuleData.gifImage = null;
                }
                codeeyeLayout.setAddCodeEyeIsFalse();
                break;
            default:
                break;
        }
        // Refreshes the extra functions, because a committed background may now be a GIF render.
        setRightLayout();
    }


    /**
     * 取消功能
     */
    private void cancelEdit() {
        // Discards the staged choice of the open panel and then always redraws, except when a
        // pending download blocks closing. The redraw uses the art path for a category-3 module
        // with art pieces, and perfectQrcode otherwise.
        switch (editType) {
            // 模块
            case 1:
                if (!canChooseModule) {
                    showToast(getString(R.string.label_picture_setting));
                    return;
                } else {
                    initModuleColor = INIT_MODULE_COLOR;
                    selectedModuleBean = null;
                    selectedModule = null;
                    moduleLayout.setVisibility(View.GONE);
                    editActionbar.setVisibility(View.GONE);
                }
                break;
            // 颜色
            case 2:
                colorLayout.setVisibility(View.GONE);
                editActionbar.setVisibility(View.GONE);
                selectedFontColor = 0;
                selectedBackgroundColor = 0;
                tvBehindColor.setSelected(false);
                tvBackgroundColor.setSelected(false);
                break;
            // 文字
            case 3:
                hideKeyboard();
                textLayout.setVisibility(View.GONE);
                editActionbar.setVisibility(View.GONE);
                etContent.setText("");
                break;
            // logo
            case 4:
                logoLayout.setVisibility(View.GONE);
                editActionbar.setVisibility(View.GONE);
                selectedLogoBitmap = null;
                if (logoBitmap == null) {
                    logoUrl = "";
                }
                break;
            // 背景
            case 5:
                if (!canChooseBackground) {
                    showToast(getString(R.string.label_picture_setting));
                    return;
                } else {
                    backgroundLayout.setVisibility(View.GONE);
                    editActionbar.setVisibility(View.GONE);
                    selectedBackgroundBitmap = null;
                    if (bgBitmap == null) {
                        backgroundUrl = null;
                    }
                }
                break;
            // 码眼
            case 6:
                editActionbar.setVisibility(View.GONE);
                codeeyeLayout.setVisibility(View.GONE);
                codeeyeLayout.setAddCodeEyeIsFalse();
                codeeyeLayout.resetCodeEye();
                if (moduleBitmap != null)
                    isHasCodeEye = false;
                selectedFontColor = 0;
                break;
            default:
                break;
        }
        // A committed GIF must be staged again, because perfectQrcode reads only selectedgifImage.
        if (ModuleData.gifImage != null) {
            selectedgifImage = ModuleData.gifImage;
        }
        ModuleBean mb = (selectedModuleBean == null ? moduleBean : selectedModuleBean);
        if (mb != null && mb.getCategory() == 3 && mb.getQr_art() != null && mb.getQr_art().get(0) != null) {
            createPersonnalQrcode(mb);
        } else {
            // 生成二维码
            perfectQrcode();
        }
    }

    // 隐藏键盘
    private void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With nothing focused, a new unattached View supplies the window token, and hiding the
        // keyboard with that token does nothing.
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(PerfectQrCodeActivity.this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * 模块功能
     */
    private void setModuleParams() {
        // The first page is fetched only when the list is empty. Later pages come from onLoadMore.
        if (moduleLayout.getModuleList().size() == 0) {
            mPresenter.getModuleList(page, 0);
        }
        editActionbar.setVisibility(View.VISIBLE);
        moduleLayout.setVisibility(View.VISIBLE);
        editTitle.setText(getString(R.string.label_module));

    }

    /**
     * 点击模块
     */

    private void onclickModule(int pos) {
        // Three paths are possible. An eye-art module whose eye is loaded is drawn directly. An
        // eye-art module without it starts downloads of the eye and of every art piece, after
        // resetting the shared counter. A plain module is drawn from its cached bitmap or
        // downloaded with code 12.
        ModuleBean moduleBean = moduleLayout.getModuleList().get(pos);
        if (moduleBean == null) {
            return;
        }

        selectedModuleBean = moduleBean;
        if (moduleBean.getQr_eye() != null && !moduleBean.getQr_eye().equals("")) {
            if (moduleBean.getQr_art().get(0) != null && ((ArtQrcodeBean) moduleBean.getQr_art().get(0)).getCodeEyeBitmap() != null) {
                createPersonnalQrcode(moduleBean);
            } else {
                showLoading();
                DownLoadFileUtil.urlToBitmap(((ArtQrcodeBean) selectedModuleBean.getQr_art().get(0)), selectedModuleBean.getQr_eye(), TAG);
                DownLoadFileUtil.count = 0;
                for (int i = 0; i < selectedModuleBean.getQr_art().size(); i++) {
                    DownLoadFileUtil.urlToBitmaps(((ArtQrcodeBean) selectedModuleBean.getQr_art().get(i)), selectedModuleBean.getQr_art().size(), TAG);
                }
            }

        } else {
            if (!TextUtils.isEmpty(selectedModuleBean.getT_trans_color())) {
                // The same color rule as in setData, except that the result is staged in
                // initModuleColor and not committed.
                initModuleColor = 0;
            } else if (selectedModuleBean.getT_color_rgb().length() == 6) {
                initModuleColor = Color.parseColor("#ff" + selectedModuleBean.getT_color_rgb());
            }

            // 模块选中
            selectedModule = null;
            if (selectedModuleBean.getModuleBitamp() == null) {
                // Blocks closing the panel until getBitmap receives the type-12 image and caches
                // it on the bean for later clicks.
                canChooseModule = false;
                String picUrl = !TextUtils.isEmpty(selectedModuleBean.getT_compose_url()) ? selectedModuleBean.getT_compose_url() : selectedModuleBean.getT_url();
                // 二维码模块图片
                DownLoadImgUtil.newInstance().urlToBitMap(PerfectQrCodeActivity.this, picUrl, 12);
            } else {
                selectedModule = selectedModuleBean.getModuleBitamp();
                perfectQrcode();
            }
        }

    }

    /**
     * Chooses which color the picker edits: 1 for the foreground, 2 for the background.
     */
    private int colorType;

    /**
     * 颜色功能
     */
    private void setColorParams() {
        editActionbar.setVisibility(View.VISIBLE);
        colorLayout.setVisibility(View.VISIBLE);
        editTitle.setText(getString(R.string.label_color));
        colorType = 1;
        tvBehindColor.setSelected(true);
        colorPickerView.setInitialColor(INITIAL_COLOR);
        // Each pick redraws the preview at once with the staged color. A value equal to
        // INITIAL_COLOR is not recorded, so choosing exactly 0xffff8000 has no effect.
        colorPickerView.subscribe((color, fromUser, shouldPropagate) -> {
            pickedColor.setBackgroundColor(color);
            colorHex.setText(ColorUtils.colorHex(color));
            if (colorType == 1) {
                if (INITIAL_COLOR != color) {
                    selectedFontColor = color;
                    perfectQrcode();
                }
            } else if (colorType == 2) {
                if (INITIAL_COLOR != color) {
                    selectedBackgroundColor = color;
                    perfectQrcode();
                }
            }
        });
    }

    /**
     * 文字
     */
    private void setTextParams() {
        editActionbar.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.VISIBLE);
        editTitle.setText(getString(R.string.label_text));
        etContent.setFocusable(true); //设置输入框可聚集
        etContent.setFocusableInTouchMode(true);//设置触摸聚焦
        // Focusing the field and asking for the keyboard lets the user type immediately.
        // SHOW_IMPLICIT lets the system decide whether to show it.
        etContent.requestFocus();//请求焦点
        etContent.findFocus();//获取焦点
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etContent, InputMethodManager.SHOW_IMPLICIT);
        }
        // 文字中字体颜色
        textColorPickerView.subscribe((color, fromUser, shouldPropagate) -> {
            textPickedColor.setBackgroundColor(color);
            textColorHex.setText(ColorUtils.colorHex(color));
            selectedTextColor = color;
            etContent.setTextColor(color);
        });
    }

    /**
     * code eye
     */
    private void setCodeEyeParams() {
        // When the module's foreground is transparent (an eight-character trans color) or equals
        // the current foreground, the eyes start from the default colors instead of the module
        // color.
        if (moduleBitmap != null && moduleBean != null) {
            if (moduleBean.getT_trans_color().length() == 8) {//如果原二维码模块的前景色是全透明，把原前景色赋予码眼
                selectedFontColor = QrcodeParams.qrcode_fontColor;
                selectedBackgroundColor = QrcodeParams.qrcode_backgroundColor;
            } else if (moduleBean.getT_color_rgb().length() == 6) {
                int color = Color.parseColor("#ff" + moduleBean.getT_color_rgb());
                if (color == qrcodeConfig.fontColor) {
                    selectedFontColor = QrcodeParams.qrcode_fontColor;
                    selectedBackgroundColor = QrcodeParams.qrcode_backgroundColor;
                }
            }
        }
        editActionbar.setVisibility(View.VISIBLE);
        codeeyeLayout.setVisibility(View.VISIBLE);
        editTitle.setText(getString(R.string.label_code_eye));
    }

    /**
     * 页面logo
     */
    private void setLogoParams() {
        // Two of the entries are the "none" and "pick from gallery" placeholders added by
        // logoImgSuccess, so a size of 2 or less means no real items have been loaded.
        if (logoLayout.getLogoList().size() <= 2) {
            mPresenter.getLogoImgList(lastid_logo);
        }
        editActionbar.setVisibility(View.VISIBLE);
        logoLayout.setVisibility(View.VISIBLE);
        editTitle.setText(getString(R.string.label_logo));
        typePickPicture = TYPE_LOGO;
    }

    /**
     * 页面背景
     */
    private void setBackgroundParams() {
        // The same placeholder rule as for logos: positions 0 and 1 are added by bgImgSuccess.
        if (backgroundLayout.getBgList().size() <= 2) {
            mPresenter.getBackgroundImgList(lastid_bg);
        }
        editActionbar.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        editTitle.setText(getString(R.string.label_background));
        typePickPicture = TYPE_BACKGROUND;
    }

    private int toPayModulePosition = -1;

    /**
     * 去模块详情页
     */
    private void toModuleDetail(int position) {
        // The position is remembered so that the REQUEST_CODE_TO_PAY result can apply this module
        // again.
        toPayModulePosition = position;
        Intent intent = new Intent(PerfectQrCodeActivity.this, ModuleDetailActivity.class);
        intent.putExtra("module", (Parcelable) moduleLayout.getModuleList().get(position));
        startActivityForResult(intent, REQUEST_CODE_TO_PAY);
    }


    /**
     * Makes the background the only styling by clearing the module, colors, code eye, caption and
     * logo. Setting tid to "0" in perfectInfos overrides the template id in the save request.
     */
    private void resetOtherData() {
        selectedgifImage = null;
        initModuleColor = INIT_MODULE_COLOR;
        selectedModule = null;
        moduleBitmap = null;
        PostImageActivity.posterBitmap = null;
        selectedModuleBean = moduleBean = null;
        perfectInfos.put("tid", "0");
        selectedFontColor = 0;
        selectedBackgroundColor = 0;
        qrcodeConfig.fontColor = QrcodeParams.qrcode_fontColor;
        qrcodeConfig.bgColor = QrcodeParams.qrcode_backgroundColor;
        codeeyeLayout.setAddCodeEyeIsFalse();
        isHasCodeEye = false;
        etContent.setText("");
        qrcodeConfig.qrcodeTitle = "";
        logoBitmap = selectedLogoBitmap = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modelFunction(final EventBusBean event) {
        // A locked module sends logged-out users to login (188) and others to payment (186).
        // Nothing happens for those request codes in onActivityResult, so the user must click the
        // module again.
        if (event.getTag().equals("ModuleLayout")) {
            int pos = (int) event.getT();
            if (!ModuleData.curModuleCanUse(moduleLayout.getModuleList().get(pos))) {
                if (UserData.userNoLogin()) {
                    Intent intent = new Intent(PerfectQrCodeActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 188);
                } else {
                    Intent payIntent = new Intent(PerfectQrCodeActivity.this, PayActivity.class);
                    startActivityForResult(payIntent, 186);
                }
            } else onclickModule(pos);
        } else if (event.getTag().equals("BackgroundLayout")) {
            int pos = (int) event.getT();
            // Position 0 removes the background, position 1 opens the image picker, and positions
            // 2 and up are list items whose index is checked first. A bitmap already cached on a
            // bean is reused instead of being downloaded again.
            if (pos != 0 && pos != 1) {
                if (DataListUtils.noCorrectIndex(backgroundLayout.getBgList(), pos)) return;
                selectedQrcodeBgBean = backgroundLayout.getBgList().get(pos);
                if (selectedQrcodeBgBean != null) {
                    if (selectedQrcodeBgBean.getBgBitamp() == null) {
                        canChooseBackground = false;
                        // 二维码背景图
                        DownLoadImgUtil.newInstance().urlToBitMap(PerfectQrCodeActivity.this, selectedQrcodeBgBean.getBg_url(), 11);
                    } else {
                        selectedBackgroundBitmap = selectedQrcodeBgBean.getBgBitamp();
                        perfectQrcode();
                    }
                }

            } else if (pos == 1) {
                if (!isFinishing())
                    PickPictureDialogUtils.showPickPictureDialog(weakReference, true);
            } else {
                backgroundUrl = null;//注意顺序
                selectedBackgroundBitmap = null;
                bgBitmap = null;
                perfectQrcode();
            }
        } else if (event.getTag().equals("LogoLayout")) {
            int pos = (int) event.getT();
            // Uses the same position layout as the background list, with downloads sent under code
            // 10.
            if (pos != 0 && pos != 1) {
                if (DataListUtils.noCorrectIndex(logoLayout.getLogoList(), pos)) return;
                selectedQrcodeLogoBean = logoLayout.getLogoList().get(pos);
                if (selectedQrcodeLogoBean != null) {
                    if (selectedQrcodeLogoBean.getBitmapLogo() == null) {
                        canChooseLogo = false;
                        DownLoadImgUtil.newInstance().urlToBitMap(PerfectQrCodeActivity.this, selectedQrcodeLogoBean.getLg_url(), 10);
                    } else {
                        selectedLogoBitmap = selectedQrcodeLogoBean.getBitmapLogo();
                        perfectQrcode();
                    }
                }
            } else if (pos == 1) {
                if (!isFinishing())
                    PickPictureDialogUtils.showPickPictureDialog(weakReference, false);
            } else {
                logoUrl = null;//注意顺序
                selectedLogoBitmap = null;
                logoBitmap = null;
                perfectQrcode();
            }
        } else if (event.getTag().equals("CodeEyeLayout")) {
            perfectQrcode();
        }
    }

    private final int category = 0;
    private QrcodeLogoBean selectedQrcodeLogoBean = null;
    private QrcodeBgBean selectedQrcodeBgBean = null;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickFuc(final EventBusBean event) {
        // Opens the panel chosen by editType when a function button is clicked.
        if (event.getTag().equals("CLICK_PERFECT_FUNCTION")) {
            switch (editType) {
                case 1:
                    setModuleParams();
                    break;
                case 2:
                    setColorParams();
                    break;
                case 3:
                    setTextParams();
                    break;
                case 4:
                    setLogoParams();
                    break;
                case 5:
                    setBackgroundParams();
                    break;
                case 6:
                    setCodeEyeParams();
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAdSuccess(final EventBusBean event) {
        // The tags are matched with endsWith, so prefixed tags are accepted too. A banner view
        // replaces the container content, and a full-screen video ad is shown at once.
        if (event.getTag().endsWith("EVENTBUS_AD_LOAD_SUCCESS_PERFECT")) {
            View ad = (View) event.getT();
            adContainer.removeAllViews();
            adContainer.addView(ad);
        } else if (event.getTag().endsWith("EVENTBUS_AD_LOAD_SCREEN")) {
            TTFullScreenVideoAd ttFullScreenVideoAd = (TTFullScreenVideoAd) event.getT();
            ttFullScreenVideoAd.showFullScreenVideoAd(this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBitmap(final EventBusBean event) {

        // For a category-4 module, the template is merged over the existing art code and drawing
        // stops there. Any other image is staged as the module bitmap and redrawn.
        if (event.getTag().endsWith("EVENTBUS_POST_KEY")) {
            hideLoading();
            Bitmap bitmap = (Bitmap) event.getT();
            moduleBitmap = bitmap;
            if (moduleBitmap != null) {
                if (moduleBean != null && moduleBean.getCategory() == 4) {
                    Bitmap bit = BitmapUtil.mergeBitmap(moduleBean, moduleBitmap, allBitmap, null);
                    if (bit != null)
                        allBitmap = bit;
                    imageViewQrCode.setImageBitmap(allBitmap);
                    return;
                }
            }
            selectedModule = moduleBitmap;
            perfectQrcode();
        } else if (event.getTag().endsWith("EVENTBUS_POST_CHANGE_KEY")) {
            // A changed poster file is uploaded as kind 1.
            File file = (File) event.getT();
            mPresenter.uploadFile(file, 1);
        } else if (event.getTag().endsWith("EVENTBUS_POST_KEY_MORE")) {
            ImageReturnBean imageReturnBean = (ImageReturnBean) event.getT();
            // Types 11, 10 and 12 carry background, logo and module images. Each is staged, cached
            // on its bean for reuse, redrawn, and then unblocks its panel.
            if (imageReturnBean.getType() == 11) {
                selectedBackgroundBitmap = imageReturnBean.getBitmap();
                if (selectedQrcodeBgBean != null)
                    selectedQrcodeBgBean.setBgBitamp(selectedBackgroundBitmap);
                perfectQrcode();
                canChooseBackground = true;
            } else if (imageReturnBean.getType() == 10) {
                selectedLogoBitmap = imageReturnBean.getBitmap();
                if (selectedQrcodeLogoBean != null)
                    selectedQrcodeLogoBean.setBitmapLogo(selectedLogoBitmap);
                perfectQrcode();
                canChooseLogo = true;
            } else if (imageReturnBean.getType() == 12) {
                selectedModule = imageReturnBean.getBitmap();
                if (selectedModuleBean != null)
                    selectedModuleBean.setModuleBitamp(selectedModule);
                perfectQrcode();
                canChooseModule = true;
            }

        } else if (event.getTag().endsWith("EVENTBUS_POST_KEY_NO_RETURN2")) {//editcodeeye
            // Only the value 1 redraws, and only for a staged module that has art pieces.
            int editcodeEye = (int) event.getT();
            hideKeyboard();
            if (editcodeEye == 1) {
                if (selectedModuleBean != null && selectedModuleBean.getQr_art() != null && selectedModuleBean.getQr_art().get(0) != null) {
                    createPersonnalQrcode(selectedModuleBean);
                }
            }
        } else if (event.getTag().endsWith("RESULT_RenderResult")) {
            // The render result is cached in backgroundLayout, and perfectQrcode reuses it until
            // settleGifFile or a new crop sets it to null.
            RenderResult renderResult = (RenderResult) event.getT();
            backgroundLayout.setRenderResult(renderResult);
            hideLoading();
            if (backgroundLayout.getRenderResult() == null) {
                showToast("动态二维码解析失败");
                return;
            }
            if (renderResult.getType() == RenderResult.OutputType.GIF) {
                Uri gif = Uri.fromFile(renderResult.getGifOutputFile());
                imageViewQrCode.setImageURI(gif);
            } else {
                if (renderResult.getBitmap() != null) {
                    allBitmap = renderResult.getBitmap();
                    imageViewQrCode.setImageBitmap(renderResult.getBitmap());
                } else {
                    showToast("动态二维码解析失败");
                }
            }
            setRightLayout();
        }
    }

    /**
     * 生成二维码
     */
    private void perfectQrcode() {
        // A staged choice wins over a committed one. Category-3 art modules never use the module
        // bitmap.
        Bitmap logoBmp = selectedLogoBitmap == null ? logoBitmap : selectedLogoBitmap;
        Bitmap moduleBmp = selectedModule == null ? moduleBitmap : selectedModule;
        ModuleBean moduleBeanTemp = selectedModuleBean == null ? moduleBean : selectedModuleBean;
        if (moduleBeanTemp != null && moduleBeanTemp.getCategory() == 3) {//个性确保logo要绑定logo图
            moduleBmp = null;
        }
        Bitmap bgBmp = null;
        // In the background panel the background always applies. Elsewhere it applies only to a
        // plain code with no logo, module, color change, caption or eye, because none of these may
        // share the image with a background.
        if (PerfectQrCodeActivity.editType == 5) {
            bgBmp = selectedBackgroundBitmap == null ? bgBitmap : selectedBackgroundBitmap;
        } else {
            if (logoBmp == null && moduleBmp == null && qrcodeConfig.fontColor == QrcodeParams.qrcode_fontColor && qrcodeConfig.bgColor == QrcodeParams.qrcode_backgroundColor
                    && TextUtils.isEmpty(qrcodeConfig.qrcodeTitle) && !isHasCodeEye && !codeeyeLayout.isAddCodeEye()) {
                bgBmp = selectedBackgroundBitmap == null ? bgBitmap : selectedBackgroundBitmap;
            }
        }
        String content = qrcodeContent;
        // Backgrounds and GIFs go to the asynchronous renderer, whose result returns as
        // RESULT_RenderResult. A cached result is shown directly instead.
        if (selectedgifImage != null || bgBmp != null) {
            if (backgroundLayout.getRenderResult() == null) {
                if (selectedgifImage != null) {
                    showGifLoadingView();
                } else {
                    showLoading();
                }
                BackGroundQrcodeUtils.createQrcode(content, bgBmp, selectedgifImage);
            } else {
                if (backgroundLayout.getRenderResult().getType() == RenderResult.OutputType.GIF) {
                    Uri gif = Uri.fromFile(backgroundLayout.getRenderResult().getGifOutputFile());
                    imageViewQrCode.setImageURI(gif);
                } else {
                    if (backgroundLayout.getRenderResult().getBitmap() != null) {
                        allBitmap = backgroundLayout.getRenderResult().getBitmap();
                        imageViewQrCode.setImageBitmap(backgroundLayout.getRenderResult().getBitmap());
                    } else {
                        showToast("动态二维码解析失败");
                    }
                }
            }
        } else {
            // A new builder is created for every draw at the fixed initQrcodeSize.
            builder = QrBitmapRenderer.Builder.create(content, initQrcodeSize);
            Bitmap qrCodeBitmap;
            // The sentinel decides the colors. With initModuleColor at -100, a nonzero
            // selectedFontColor wins over qrcodeConfig.fontColor. With a module color such as
            // 0xff336699, that color is used and the background is forced to -1.
            int fontColor = initModuleColor == INIT_MODULE_COLOR ? selectedFontColor != 0 ? selectedFontColor : qrcodeConfig.fontColor : initModuleColor;
            int backgroundColor = initModuleColor == INIT_MODULE_COLOR ? selectedBackgroundColor != 0 ? selectedBackgroundColor : qrcodeConfig.bgColor : -1;

            // A foreground of 0 is transparent, which is allowed only when a module image supplies
            // the dots, so without one the default color is used.
            if (moduleBmp == null && (fontColor == 0)) {
                fontColor = QrcodeParams.qrcode_fontColor;
            }
            String codeTitle = qrcodeConfig.qrcodeTitle;
            // 是否添加加码眼，同时添加模块二维码不能添加
            //不允许模块和logo、码眼与背景同时存在，只允许源二维码和背景同时存在
            boolean isAddCodeEye = (codeeyeLayout.isAddCodeEye() || isHasCodeEye);
            // With a module or eyes, the caption is not drawn by the builder. For eyes it is added
            // after the eyes are drawn.
            if (moduleBmp != null || isAddCodeEye) {
                codeTitle = "";// 有模块或码眼时，标题不在此处绘制
            }
            // The logo is overlaid only when there is no module or when eyes are present.
            qrCodeBitmap = builder.setWithoutMargin(true).setForegroundColor(fontColor)// 前景色
                    .setBackgroundColor(backgroundColor)// 背景色
                    .setCaption(codeTitle, qrcodeConfig.titleColor)
                    .setOverlayImage(moduleBmp == null || isAddCodeEye ? logoBmp : null, 2)// 无模块或有码眼时才加logo
                    .build();
            boolean needMerge = false;
            // The module panel always merges, the eye panel never does, and the other panels merge
            // only when no code eye is present.
            switch (PerfectQrCodeActivity.editType) {
                case 1:
                    needMerge = true;
                    break;
                case 6:
                    needMerge = false;
                    break;
                default:
                    needMerge = !isHasCodeEye;
                    break;
            }
            // The merge needs both a template and its image. The merged image is also stored as
            // selectedModule, so the next redraw receives the merged image as its module bitmap.
            if (needMerge && qrCodeBitmap != null && (moduleBeanTemp != null) && (moduleBmp != null)) {
                allBitmap = qrCodeBitmap;
                Bitmap bit;
                if ((bit = BitmapUtil.mergeBitmap(moduleBeanTemp, moduleBmp, qrCodeBitmap, logoBmp)) != null) {
                    allBitmap = bit;
                    selectedModule = allBitmap;
                }
                imageViewQrCode.setImageBitmap(allBitmap);
            } else {
                // 当前或原二维码有码眼添加或有码眼原二维码
                if (codeeyeLayout.isAddCodeEye() || isHasCodeEye) {
                    //1.设置码眼样式
                    if (qrCodeBitmap != null)
                        qrCodeBitmap = QrBitmapRenderer.drawEyes(qrCodeBitmap, codeeyeLayout.getCodeEyeBean(), backgroundColor);
                    //2.展示标题
                    if (!TextUtils.isEmpty(qrcodeConfig.qrcodeTitle)) {
                        // The caption is added after the eyes so that it lies outside the eye
                        // drawing.
                        qrCodeBitmap = BitmapUtil.addTitle(qrCodeBitmap, qrcodeConfig.qrcodeTitle, qrcodeConfig.titleColor);
                    }
                }
                // allBitmap follows the build result even when it is null, but the view is updated
                // only for a non-null image.
                allBitmap = qrCodeBitmap;
                if (qrCodeBitmap != null)
                    imageViewQrCode.setImageBitmap(allBitmap);
            }
            hideLoading();
        }
    }

    /**
     * Saves the image as a JPEG at quality 100, named with a local timestamp such as
     * IMG_yyyyMMdd_HHmmss.jpg, in the chosen tree. It then also inserts it into the media library.
     * An IOException is only printed.
     */
    private void saveImageToDirectory(Uri directoryUri, Bitmap bitmap) {
        try {
            // 获取文件名
            String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";

            // 获取ContentResolver
            ContentResolver resolver = getContentResolver();

            // 创建文档
            Uri fileUri = DocumentsContract.createDocument(resolver, directoryUri, "image/jpeg", fileName);

            // 将bitmap写入文件
            OutputStream outputStream = resolver.openOutputStream(fileUri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            // 扫描文件使其可见于媒体库
            MediaStore.Images.Media.insertImage(resolver, fileUri.toString(), fileName, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share library sees every result first. A crop error is logged, and any result other
        // than OK clears editPoster and stops.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Log.e("cropError", cropError.getMessage());
        }
        if (resultCode != RESULT_OK) {
            editPoster = false;
            return;
        }
        // The picked tree Uri is turned into a document Uri before a file can be created inside
        // it.
        if (requestCode == REQUEST_CODE_PICK_DIRECTORY) {
            Uri directoryUri = data.getData();
            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(directoryUri, DocumentsContract.getTreeDocumentId(directoryUri));
            saveImageToDirectory(documentUri, allBitmap);
        } else if (editPoster) {
            ModuleData.postImage = data.getData();
            if (ModuleData.postImage != null) {
                Intent intent1 = new Intent(PerfectQrCodeActivity.this, PostImageActivity.class);
                startActivityForResult(intent1, 10);
                editPoster = false;
            } else {
                showToast(getString(R.string.label_image_err_to_choose));
            }

        } else {
            switch (requestCode) {
                // Requests 1 and 2 are gallery picks. A path ending in .gif goes to the GIF
                // renderer, and any other image is handed to PictureManager.
                case 1:
                    if (data.getData() != null && data.getData().getPath().endsWith(".gif")) {
                        settleGifFile(data);
                    } else {
                        PictureManager pictureManager = PictureManager.getInstance(weakReference);
                        pictureManager.handleGalleryResult(data);
                    }
                    break;
                case 2:
                    if (data.getData() != null && data.getData().getPath().endsWith(".gif")) {
                        settleGifFile(data);
                    } else {
                        PictureManager pictureManager = PictureManager.getInstance(weakReference);
                        pictureManager.handleGalleryKitKatResult(data);
                    }

                    break;
                case 3: // 拍照
                    PictureManager cameraManager = PictureManager.getInstance(weakReference);
                    cameraManager.handlePaizhaoResult(data);
                    break;
                // Crop result. A non-square image is drawn at the top-left of a width×width
                // ARGB_4444 canvas. For example, 400×300 becomes 400×400 with 100 transparent rows
                // at the bottom, while 300×400 becomes 300×300 with the bottom 100 rows cut off.
                case 4:
                    Log.e("图片uri", PictureManager.getInstance(weakReference).getmUri() + "");
                    //处理剪切返回数据
                    final Uri resultUri = UCrop.getOutput(data);
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Log.e("异常处理", e.getMessage());
                    }
                    if (bitmap == null) {
                        showToast("返回数据为空");
                        return;
                    }
                    if (typePickPicture == TYPE_LOGO) {
                        if (bitmap.getWidth() != bitmap.getHeight()) {
                            Bitmap squareBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(squareBitmap);
                            canvas.drawBitmap(bitmap, new Matrix(), null);
                            bitmap = squareBitmap;
                        }
                        selectedLogoBitmap = bitmap;
                    } else {
                        if (bitmap.getWidth() != bitmap.getHeight()) {
                            Bitmap squareBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(squareBitmap);
                            canvas.drawBitmap(bitmap, new Matrix(), null);
                            bitmap = squareBitmap;
                        }
                        selectedBackgroundBitmap = bitmap;
                        // A new background image invalidates the cached render, so perfectQrcode
                        // renders it again.
                        backgroundLayout.setRenderResult(null);
                    }
                    perfectQrcode();
                    break;
                case 10:
                    // The finished poster becomes the displayed and saved image and is uploaded as
                    // kind 1. Editing and the extra functions are then hidden.
                    if (PostImageActivity.posterBitmap != null) {
                        MobclickAgent.onEvent(this, "poster_function");
                        imageViewQrCode.setImageBitmap(PostImageActivity.posterBitmap);
                        allBitmap = PostImageActivity.posterBitmap;
                        typePickPicture = TYPE_POST;
                        //上传分享图片
                        try {
                            File file = PictureManager.getInstance(weakReference).saveBitmap(allBitmap);
                            mPresenter.uploadFile(file, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    linRecyclerView.setVisibility(View.GONE);
                    if (linMoreFuc != null) linMoreFuc.setVisibility(View.GONE);
                    break;
                case REQUEST_CODE_TO_PAY:
                    // type is read from this activity's own launch intent, with a default of 1. A
                    // value of 1 marks the module as bought and 2 clears the ad container. In
                    // every case the remembered module is applied again and the position is reset
                    // to -1.
                    int type = this.getIntent().getIntExtra("type", 1);
                    if (type == 1) {
                        moduleLayout.getModuleList().get(toPayModulePosition).setIsbuy(1);
                    } else if (type == 2) {
                        //观看广告
                        adContainer.removeAllViews();
                    }
                    onclickModule(toPayModulePosition);
                    toPayModulePosition = -1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A GIF replaces any cached render and is uploaded as kind 2, with its URL kept in gifUrl. The
     * preview is rendered from the new Uri.
     */
    private void settleGifFile(Intent data) {
        backgroundLayout.setRenderResult(null);
        selectedgifImage = data.getData();
        typePickPicture = TYPE_GIF;
        mPresenter.uploadFile(new File(selectedgifImage.getPath()), 2);
        perfectQrcode();
    }

    /**
     * Committed colors and caption. The default colors are the QrcodeParams values that
     * perfectQrcode and umAnalysis compare against.
     */
    class QrcodeConfig {
        private int fontColor = QrcodeParams.qrcode_fontColor;
        private int bgColor = QrcodeParams.qrcode_backgroundColor;
        private String qrcodeTitle = "";
        private int titleColor = 0xFF000000;
    }

    private QrcodeConfig qrcodeConfig = new QrcodeConfig();

    @Override
    protected void onDestroy() {
        // Unregistering from EventBus here balances the register call in initView. The static
        // images are cleared as well.
        new FileUtil().deleteFile();
        EventBus.getDefault().unregister(this);
        PickPictureDialogUtils.dismissDialog();
        resetBitmap();
        super.onDestroy();
    }

    private void resetBitmap() {
        allBitmap = moduleBitmap = selectedModule = logoBitmap = selectedLogoBitmap = selectedBackgroundBitmap =
                bgBitmap = null;
    }

    @Override
    protected QrcodePresenter initPresenter() {
        return new QrcodePresenter();
    }

    private QrcodeBean qrcodeBean;


    @Override
    public void success(Boolean bean) {
        showToast(getString(R.string.label_save_download_img_success));
        if (moduleBean != null && moduleBean.getTid() != null)
            mPresenter.usageCount(Integer.parseInt(moduleBean.getTid()));
        if (bean && qrcodeBean != null) {
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void uploadSucess(FlagBean bean) {
        if (typePickPicture == TYPE_LOGO) {
            logoUrl = bean.getUrl();
        }
        if (typePickPicture == TYPE_BACKGROUND) {
            backgroundUrl = bean.getUrl();
        }
        if (typePickPicture == TYPE_GIF) {
            gifUrl = bean.getUrl();
        }
        if (typePickPicture == TYPE_POST) {
            postUrl = bean.getUrl();
        }
    }

    private Timer timer;

    private void umAnalysis() {
        if (moduleBean != null && moduleBean.getTid() != null) { //分析模块
            if (!moduleBean.getTid().equals("0")) {
                MobclickAgent.onEvent(this, "Template_meihua");
            }
        }

        // The color event is sent only when both the foreground and the background differ from the
        // defaults.
        if (qrcodeConfig.fontColor != QrcodeParams.qrcode_fontColor && qrcodeConfig.bgColor != QrcodeParams.qrcode_backgroundColor) { //分析颜色
            MobclickAgent.onEvent(this, "colour_meihua");
        }

        if (!TextUtils.isEmpty(qrcodeConfig.qrcodeTitle)) { //分析文字
            MobclickAgent.onEvent(this, "Typeface_meihua");
        }
        if (!TextUtils.isEmpty(logoUrl)) {//分析logo
            MobclickAgent.onEvent(this, "logo_meihua");
        }
        if (!TextUtils.isEmpty(backgroundUrl)) {//分析背景
            MobclickAgent.onEvent(this, "background_meihua");
        }
        if (codeeyeLayout != null && codeeyeLayout.getCodeEyeBean() != null && isHasCodeEye) { //分析眼睛
            MobclickAgent.onEvent(this, "eye_meihua");
        }

    }


    /**
     * serviceContent has the form "key = value , key = value". For example, "text = abc , type =
     * 1" gives two entries. A piece that does not split into exactly two parts, such as a value
     * containing " = ", is dropped. A text value differing from the current content is replaced by
     * it.
     */
    final void saveQrCodeToService() {
        Map<String, String> paramMap = new ArrayMap<>();
        String[] keyValue_service = serviceContent.split(" , ");
        for (int l = 0; l < keyValue_service.length; l++) {
            String keyTemp = keyValue_service[l];
            if (keyTemp.split(" = ").length == 2) {
                // text 字段与当前内容不一致时，以当前二维码内容为准
                if (keyTemp.split(" = ")[0].equals("text") && !keyTemp.split(" = ")[1].equals(qrcodeContent)) {
                    paramMap.put(keyTemp.split(" = ")[0], qrcodeContent);
                } else {
                    paramMap.put(keyTemp.split(" = ")[0], keyTemp.split(" = ")[1]);
                }
            }
        }

        if (moduleBean != null && moduleBean.getTid() != null) {
            paramMap.put("tid", moduleBean.getTid());//如果有选择新模块tid为新制，如果没有选择模块tid为原来模块ID
        }

        // Styling fields are sent only for a still code. A GIF or poster sends only its URL below.
        if (ModuleData.gifImage == null && PostImageActivity.posterBitmap == null) {
            perfectInfos.put("f_color", String.valueOf(qrcodeConfig.fontColor).replace("-", "0x"));
            perfectInfos.put("b_color", String.valueOf(qrcodeConfig.bgColor).replace("-", "0x"));
            if (!TextUtils.isEmpty(perfectInfos.toString())) {
                for (int k = 0; k < perfectInfos.size(); k++) {
                    paramMap.put(perfectInfos.keyAt(k), perfectInfos.valueAt(k));
                }
            }
            if (!TextUtils.isEmpty(logoUrl))
                paramMap.put("logo_url", logoUrl);
            if (!TextUtils.isEmpty(backgroundUrl))
                paramMap.put("bg_url", backgroundUrl);

            // Eye colors are decoded as in setData. For example, "-16777216" loses its minus sign
            // and is multiplied by -1, giving -16777216. getCodeEyeBean must be non-null whenever
            // isHasCodeEye is true.
            if (isHasCodeEye && !TextUtils.isEmpty(codeeyeLayout.getCodeEyeBean().getLt_eye_c())) {
                int fontColor = Integer.parseInt(codeeyeLayout.getCodeEyeBean().getLt_eye_c().replace("-", "")) * -1;
                paramMap = codeeyeLayout.addCodeEyeInfo_lt(paramMap, fontColor, codeeyeLayout.getCodeEyeBean().getOutsideType_lt(), codeeyeLayout.getCodeEyeBean().getInsideType_lt());//添加码眼数据
            }
            if (isHasCodeEye && !TextUtils.isEmpty(codeeyeLayout.getCodeEyeBean().getRt_eye_c())) {
                int fontColor = Integer.parseInt(codeeyeLayout.getCodeEyeBean().getRt_eye_c().replace("-", "")) * -1;
                paramMap = codeeyeLayout.addCodeEyeInfo_rt(paramMap, fontColor, codeeyeLayout.getCodeEyeBean().getOutsideType_rt(), codeeyeLayout.getCodeEyeBean().getInsideType_rt());//添加码眼数据
            }
            if (isHasCodeEye && !TextUtils.isEmpty(codeeyeLayout.getCodeEyeBean().getLb_eye_c())) {
                int fontColor = Integer.parseInt(codeeyeLayout.getCodeEyeBean().getLb_eye_c().replace("-", "")) * -1;
                paramMap = codeeyeLayout.addCodeEyeInfo_lb(paramMap, fontColor, codeeyeLayout.getCodeEyeBean().getOutsideType_lb(), codeeyeLayout.getCodeEyeBean().getInsideType_lb());//添加码眼数据
            }
        }
        if (!TextUtils.isEmpty(gifUrl)) {
            paramMap.put("gif_url", gifUrl);
        }
        if (!TextUtils.isEmpty(postUrl)) {
            paramMap.put("poster_url", postUrl);
        }

        if (!TextUtils.isEmpty(lid)) {
            paramMap.put("lid", lid);//活码id
        }
        // A record with an id is edited in place, and everything else is created new.
        if (qrcodeBean != null && !TextUtils.isEmpty(qrcodeBean.getId())) {
            paramMap.put("id", qrcodeBean.getId());
            mPresenter.editQrcode(paramMap, qrtype);
        } else {
            mPresenter.createQrcode(paramMap, qrtype);
        }
    }

    @Override
    protected int getContainerId() {
        return R.layout.ac_perfect_qrcode;
    }

    @Override
    public void addSucess(String content, String lid) {
        if (UserData.isVip()) {
            showToast(getString(R.string.label_already_change_forever_livecode));
        } else {
            showToast(getString(R.string.label_already_change_livecode));
        }
        qrcodeContent = content;
        qrtype = QrcodeParams.qrcode_type_livecode;
        this.lid = lid;
        setRightLayout();
        selectedgifImage = ModuleData.gifImage;
        perfectQrcode();
    }

    @Override
    public void getFreeCountSucess(String count) {
        // The count must be a decimal string, or Integer.parseInt throws NumberFormatException.
        freeCount = Integer.parseInt(count);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        switch (editType) {
            case 1:
                mPresenter.getModuleList(page, 0);
                break;
            case 4:
                mPresenter.getLogoImgList(lastid_logo);
                break;
            case 5:
                mPresenter.getBackgroundImgList(lastid_bg);
                break;
            default:

                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        switch (editType) {
            case 1:
                page = 1;
                moduleLayout.clearData();
                mPresenter.getModuleList(page, 0);
                break;
            case 4:
                lastid_logo = 0;
                logoLayout.clearData();
                mPresenter.getLogoImgList(lastid_logo);
                break;
            case 5:
                lastid_bg = 0;
                backgroundLayout.clearData();
                mPresenter.getBackgroundImgList(lastid_bg);
                break;
            default:
                break;
        }
    }

    @Override
    public void moduleSuccess(List<ModuleBean> bean) {
        // An empty page ends paging after page 1 and clears the list on page 1. The page number
        // advances only after a non-empty page.
        if (bean == null || bean.size() == 0) {
            if (page != 1) {
                moduleLayout.finishLoadMoreWithNoMoreData();
            } else {
                moduleLayout.clearData();
            }
        } else {
            moduleLayout.setDataList(bean);
            page++;
        }
        moduleLayout.finishLoadData();
    }

    @Override
    public void bgImgSuccess(List<QrcodeBgBean> bean) {
        // The first response adds the two placeholder entries at positions 0 and 1 that
        // modelFunction treats as "none" and "pick". The next cursor is the bid of the last item,
        // which must parse as an int.
        if (backgroundLayout.getBgList().size() == 0) {
            backgroundLayout.getBgList().add(0, new QrcodeBgBean());
            backgroundLayout.getBgList().add(1, new QrcodeBgBean());
        }
        if (bean == null || bean.size() == 0) {
            if (lastid_bg != 0) {
                backgroundLayout.finishLoadMoreWithNoMoreData();
            } else {
                backgroundLayout.clearData();
            }
        } else {
            backgroundLayout.setDataList(bean);
            lastid_bg = Integer.parseInt(bean.get(bean.size() - 1).getBid());
        }
        backgroundLayout.finishLoadData();
    }

    @Override
    public void logoImgSuccess(List<QrcodeLogoBean> bean) {
        // Uses the same placeholder and cursor rules as backgrounds, with the cursor taken from
        // the last logo's lid.
        if (logoLayout.getLogoList().size() == 0) {
            logoLayout.getLogoList().add(0, new QrcodeLogoBean());
            logoLayout.getLogoList().add(1, new QrcodeLogoBean());
        }
        if (bean == null || bean.size() == 0) {
            if (lastid_logo != 0) {
                logoLayout.finishLoadMoreWithNoMoreData();
            } else {
                logoLayout.clearData();
            }
        } else {
            logoLayout.setDataList(bean);
            lastid_logo = Integer.parseInt(bean.get(bean.size() - 1).getLid());
        }
        logoLayout.finishLoadData();
    }
}
