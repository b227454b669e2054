/*
 * Shows one saved QR code: it loads the record by the id passed in the intent, fills the type
 * label and a text view or a row list, and builds the string to encode (a vCard for cards, a WIFI
 * string for networks). setParams then picks a path: either a locally drawn code with colours,
 * caption, logo, eye style or template, or downloads of a poster, a background or a GIF base.
 * Downloads and renders finish later and come back as EventBus events to getBitmap, which
 * dispatches on tag and type code and calls perfectQrcode or createPersonnalQrcode once the pieces
 * it needs have arrived. The latest image is kept in allBitmap (or renderResult for GIF output),
 * and the save and share buttons read it from there. A top-right popup offers remark, link,
 * beautify and live-code actions, based on the code type and on whether a poster or GIF is shown.
 */
package com.ellano.qrcodeapp.activity.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sumimakito.awesomeqr.RenderResult;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.leo.libqrcode.chf.PersonalityQrcodeUtil;
import qrcode.QrBitmapRenderer;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.Const;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.PayActivity;
import com.ellano.qrcodeapp.activity.WebViewActivity;
import com.ellano.qrcodeapp.activity.qrcode.param.QrcodeParams;
import com.ellano.qrcodeapp.activity.vip.activity.ActionQrcodeActivity;
import com.ellano.qrcodeapp.adapter.CardRecordAdapter;
import com.ellano.qrcodeapp.bean.ImageReturnBean;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.bean.QrcodeBean;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.contract.QrcodeDetailContract;
import com.ellano.qrcodeapp.data.ModuleData;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.dialog.EditRemarkDialogUtil;
import com.ellano.qrcodeapp.dialog.MakeResultPopWindowUtil;
import com.ellano.qrcodeapp.dialog.PermissionDialogUtil;
import com.ellano.qrcodeapp.presenter.QrcodeDetailPresenter;
import com.ellano.qrcodeapp.utils.BackGroundQrcodeUtils;
import com.ellano.qrcodeapp.utils.BitmapUtil;
import com.ellano.qrcodeapp.utils.DownLoadFileUtil;
import com.ellano.qrcodeapp.utils.DownLoadImgUtil;
import com.ellano.qrcodeapp.utils.SharedUtil;
import com.ellano.qrcodeapp.activity.sonfragment.WifiEditFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * Presenter callbacks (sucess, getModuleSuccess, editSuccess, weixinSucess, addSucess,
 * changeSucess) arrive here from mPresenter, and image results arrive through the EventBus
 * subscriber getBitmap.
 */
public class QrcodeDetailActivity extends BaseMVPActivity<QrcodeDetailPresenter> implements QrcodeDetailContract.IViewListener {

    public static final String TAG = "QrcodeDetailActivity";
    /**
     * Tag of the event posted with an empty payload after a remark is saved and after a code is
     * turned into a live code.
     */
    public static final String Eventbus_refresh_remark = "Eventbus_refresh_remark";
    private GifImageView imageViewQrCode;
    private TextView tvContent, tvType;
    /**
     * Rebuilt from scratch for card and Wi-Fi records only; qrcodeContentStr holds the encoded
     * text and serviceContentStr holds the "key = value , key = value" form.
     */
    private StringBuffer qrcodeContentStr, serviceContentStr;
    /**
     * id is the intent extra as text and is parsed to int on every reload; qrcodeContent is what
     * gets encoded, and serviceContent is the readable form handed to the beautify screen.
     */
    private String id, qrcodeContent, serviceContent;
    /**
     * Foreground, background and caption colours; w_color is passed as the colour of the caption
     * text under the code.
     */
    private int f_color, b_color, w_color;
    private RecyclerView recyclerView;
    private List<String> contentList = new ArrayList<String>();
    private CardRecordAdapter cardAdapter;
    private LinearLayout linRight;
    /**
     * The image the save and share buttons use; each render path and the poster download overwrite
     * it with their result.
     */
    Bitmap allBitmap = null;
    private QrcodeBean qrcodeBean;
    /**
     * A non-null postBitmap marks poster mode, which hides the live-code, beautify and remark
     * entries in the popup.
     */
    private Bitmap logoBitmap, backgroundBitmap, moduleBitmap, postBitmap = null;
    /**
     * Set only when a GIF base file has been downloaded; while it is non-null the remark entry is
     * hidden.
     */
    private Uri gifUri;
    private final int initQrcodeSize = QrcodeParams.qrcode_size;
    private ModuleBean moduleBean;
    /**
     * Static so the dialog helpers can take it; it is replaced in initView each time a detail
     * screen is created.
     */
    private static WeakReference<Activity> weakReference;
    private QrBitmapRenderer.Builder builder = null;
    /**
     * Join flags for category 4 templates: the first is set when the template image (type 12)
     * arrives and the second when the art materials report back. The render runs only once both
     * are true.
     */
    private boolean loadPosterModuleOk1 = false;
    private boolean loadPosterModuleOk2 = false;
    /**
     * onActivityResult does not check the request code, so any screen that returns RESULT_OK
     * triggers a reload.
     */
    public static final int REQUEST_CODE_TO_UPDATE_ACTIONCODE = 1010;  //跳转修改活码页面

    @Override
    protected QrcodeDetailPresenter initPresenter() {
        return new QrcodeDetailPresenter();
    }
    @Override
    protected int getContainerId() {
        return R.layout.ac_qrcode_detail;
    }
    @Override
    protected void initView() {
        // Rebuilt here so the remark and permission dialogs attach to this instance.
        weakReference = new WeakReference<Activity>(QrcodeDetailActivity.this);
        imageViewQrCode = (GifImageView) findViewById(R.id.qrCode);
        tvContent = (TextView) findViewById(R.id.tv_qrcode_content);
        tvType = (TextView) findViewById(R.id.star_tv);
        recyclerView = (RecyclerView) findViewById(R.id.rv_qrcode_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(getString(R.string.label_make_detail));
        ((ImageView) findViewById(R.id.iv_right)).setImageResource(R.drawable.bg_mine_icon);

        linRight = (LinearLayout) findViewById(R.id.lin_right);
        linRight.setVisibility(View.VISIBLE);

        //判断是否展示右上角功能弹窗
        if (SharedPreferManager.getInstance().getBoolean("show_detail_fuction_msg",true)) {
            ConstraintLayout l=(ConstraintLayout)findViewById(R.id.con);
            l.setVisibility(View.VISIBLE);
            l.setOnClickListener((v)->{ SharedPreferManager.getInstance().putBoolean("show_detail_fuction_msg",false); if(l.getVisibility()==View.VISIBLE) l.setVisibility(View.GONE);});
        }

        ((ImageView) findViewById(R.id.iv_right)).setImageResource(R.mipmap.ic_xiala);
    }
    @Override
    protected void setData() {
        // Registered before the load starts, so every download and render event from this screen
        // finds a subscriber; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        id = getIntent().getStringExtra("id");
        // Throws NumberFormatException if the "id" extra is missing or not numeric.
        mPresenter.getQrcode(Integer.parseInt(id));

        //RecyclerView初始化
        cardAdapter = new CardRecordAdapter(this, R.layout.item_card, contentList);
        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops late download events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);

        //回收内存
        clearBitmap();
        super.onDestroy();
    }

    /**
     * Only drops the references so the images can be collected; recycle is not called, and builder
     * and renderResult are kept.
     */
    private void clearBitmap() {
        allBitmap = null;
        moduleBitmap = null;
        logoBitmap = null;
        backgroundBitmap = null;
        postBitmap = null;
    }

    @Override
    public void sucess(QrcodeBean qrcodeBean) {
        if(null == qrcodeBean.getContent()) return;

        this.qrcodeBean = qrcodeBean;
        switch (qrcodeBean.getQrtype()) {
            case "1":
                tvType.setText(getString(R.string.label_text));
                tvContent.setText(qrcodeBean.getContent().getText());
                tvContent.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                qrcodeContent = qrcodeBean.getContent().getText();
                serviceContent = "text = " + qrcodeContent;
                break;
            case "2":
                tvType.setText(getString(R.string.label_webside));
                tvContent.setText(qrcodeBean.getContent().getText());
                tvContent.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                qrcodeContent = qrcodeBean.getContent().getText();
                serviceContent = "text = " + qrcodeContent;
                break;
            case "3": {
                tvType.setText(getString(R.string.label_card));
                contentList.clear();
                qrcodeContentStr = new StringBuffer();
                serviceContentStr = new StringBuffer();
                String[] array_card_title = this.getResources().getStringArray(R.array.array_card_title);
                // Each field becomes "key = value" joined by " , " so it can be split back into
                // rows below. Example: an empty phone gives the part "c_phone = ", whose split on
                // " = " has one element because Java drops trailing empty strings, so that row
                // shows the label_wu text.
                serviceContentStr.append("c_name = " + qrcodeBean.getContent().getC_name() + " , ");
                serviceContentStr.append("c_phone = " + qrcodeBean.getContent().getC_phone() + " , ");
                serviceContentStr.append("c_company = " + qrcodeBean.getContent().getC_company() + " , ");
                serviceContentStr.append("c_station = " + qrcodeBean.getContent().getC_station() + " , ");
                serviceContentStr.append("c_mailbox = " + qrcodeBean.getContent().getC_mailbox() + " , ");
                serviceContentStr.append("c_address = " + qrcodeBean.getContent().getC_address());
                String[] lines = serviceContentStr.toString().split(" , ");
                // Loops over the row titles from resources and indexes lines by the same i, so the
                // title array must not be longer than the six parts built above.
                for (int i = 0; i < array_card_title.length; i++) {
                    if (lines[i].split(" = ").length > 1) {
                        contentList.add(i, array_card_title[i] + " = " + lines[i].split(" = ")[1]);
                    } else {
                        contentList.add(i, array_card_title[i] + " = " + getString(R.string.label_wu));
                    }
                }
                cardAdapter.setDataList(contentList);
                recyclerView.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                //用于生成微信二维码
                String[] array_card_tencent_format_params = this.getResources().getStringArray(R.array.array_card_tencent_format_params);
                // Only non-empty fields are added (see fillCardText); each value is prefixed with
                // the matching resource tag, so the tags must carry their own line breaks and
                // property names.
                qrcodeContentStr.append("BEGIN:VCARD");
                fillCardText(array_card_tencent_format_params[0], qrcodeBean.getContent().getC_name());
                fillCardText(array_card_tencent_format_params[1], qrcodeBean.getContent().getC_phone());
                fillCardText(array_card_tencent_format_params[2], qrcodeBean.getContent().getC_company());
                fillCardText(array_card_tencent_format_params[3], qrcodeBean.getContent().getC_station());
                fillCardText(array_card_tencent_format_params[4], qrcodeBean.getContent().getC_mailbox());
                fillCardText(array_card_tencent_format_params[5], qrcodeBean.getContent().getC_address());
                qrcodeContentStr.append("\nEND:VCARD");
                qrcodeContent = qrcodeContentStr.toString();
                serviceContent = serviceContentStr.toString();
                break;
            }
            case "4": {
                tvType.setText(getString(R.string.label_wifi));
                contentList.clear();
                qrcodeContentStr = new StringBuffer();
                serviceContentStr = new StringBuffer();
                String[] array_wifi_title = this.getResources().getStringArray(R.array.array_wifi_title);
                // Built the same way as the card: three "key = value" parts split back into titled
                // rows.
                serviceContentStr.append("w_type = " + qrcodeBean.getContent().getW_type() + " , ");
                serviceContentStr.append("w_account = " + qrcodeBean.getContent().getW_account() + " , ");
                serviceContentStr.append("w_password = " + qrcodeBean.getContent().getW_password());
                String[] lines = serviceContentStr.toString().split(" , ");
                for (int i = 0; i < array_wifi_title.length; i++) {
                    if (lines[i].split(" = ").length > 1) {
                        contentList.add(i, array_wifi_title[i] + " = " + lines[i].split(" = ")[1]);
                    } else {
                        contentList.add(i, array_wifi_title[i] + " = " + getString(R.string.label_wu));
                    }
                }
                cardAdapter.setDataList(contentList);
                recyclerView.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                //用于生成微信二维码
                qrcodeContentStr.append("WIFI:S:");
                qrcodeContentStr.append(WifiEditFragment.escapeWifiField(qrcodeBean.getContent().getW_account()));
                qrcodeContentStr.append(";P:");
                qrcodeContentStr.append(WifiEditFragment.escapeWifiField(qrcodeBean.getContent().getW_password()));
                qrcodeContentStr.append(";T:");
                qrcodeContentStr.append(qrcodeBean.getContent().getW_type());
                qrcodeContentStr.append(";H:;");
                qrcodeContent = qrcodeContentStr.toString();
                serviceContent = serviceContentStr.toString();
                break;
            }
            case "5":
                tvType.setText(getString(R.string.label_bless));
                tvContent.setText(qrcodeBean.getContent().getText());
                tvContent.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                qrcodeContent = qrcodeBean.getContent().getText();
                serviceContent = "text = " + qrcodeContent;
                break;
            case "6":
                tvType.setText(getString(R.string.label_weixin_public));
                tvContent.setText(qrcodeBean.getContent().getText());
                tvContent.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                qrcodeContent = qrcodeBean.getContent().getText();
                serviceContent = "text = " + qrcodeContent;
                break;
            // A live code is shown and encoded like plain text; "7" is also the type that
            // addSucess assigns when a code is converted.
            case "7": {  //活码
                tvType.setText(getString(R.string.label_action_code));
                tvContent.setText(qrcodeBean.getContent().getText());
                tvContent.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                qrcodeContent = qrcodeBean.getContent().getText();
                serviceContent = "text = " + qrcodeContent;
                break;
            }
        }
        // Runs for every type, and runs again when weixinSucess replaces the content.
        setParams();

    }

    /**
     * 设置二维码参数
     */
    private void setParams() {
        // If no GIF, poster or background URL is set, the code is drawn locally; otherwise the
        // code waits for those downloads.
        if(TextUtils.isEmpty(qrcodeBean.getGif_url()) && TextUtils.isEmpty(qrcodeBean.getPoster_url()) && TextUtils.isEmpty(qrcodeBean.getBg_url())){
            if (!TextUtils.isEmpty(qrcodeBean.getF_color())) {
                // Colours are stored as decimal text, optionally prefixed "0x", then negated.
                // Example: "16777216" becomes -16777216, which is opaque black as an ARGB int.
                f_color =  Integer.parseInt(qrcodeBean.getF_color().replace("0x", "")) * -1;
            } else {
                f_color = QrcodeParams.qrcode_fontColor;
            }
            if (!TextUtils.isEmpty(qrcodeBean.getB_color())) {
                b_color =  Integer.parseInt(qrcodeBean.getB_color().replace("0x", "")) * -1;
            } else {
                b_color = QrcodeParams.qrcode_backgroundColor;
            }
            if (!TextUtils.isEmpty(qrcodeBean.getW_color())) {
                w_color = Integer.parseInt(qrcodeBean.getW_color().replace("0x", "")) * -1;
            } else {
                w_color = Color.BLACK;
            }
            if (!TextUtils.isEmpty(qrcodeBean.getLogo_url())) {
                // The logo is downloaded with type code 10, which getBitmap's case 10 picks up.
                DownLoadImgUtil.newInstance().urlToBitMap(QrcodeDetailActivity.this, qrcodeBean.getLogo_url(), 10);
            }
            // A template is used only when turl is set and tid is non-empty and not "0"; its
            // details come back through getModuleSuccess. Without a template and without a logo
            // the code is drawn now. With a logo, drawing waits for the logo download.
            if (!TextUtils.isEmpty(qrcodeBean.getTurl()) && !TextUtils.isEmpty(qrcodeBean.getTid()) && !qrcodeBean.getTid().equals("0")) {
                mPresenter.getModuleDetail(Integer.parseInt(qrcodeBean.getTid()));
            } else if (TextUtils.isEmpty(qrcodeBean.getLogo_url())) {
                perfectQrcode();
            }
        }else{
            if(!TextUtils.isEmpty(qrcodeBean.getPoster_url())) //海报
                DownLoadImgUtil.newInstance().urlToBitMap(QrcodeDetailActivity.this,qrcodeBean.getPoster_url(), TAG);
            if(!TextUtils.isEmpty(qrcodeBean.getBg_url())) //背景
                DownLoadImgUtil.newInstance().urlToBitMap(QrcodeDetailActivity.this,qrcodeBean.getBg_url(), 11);
            if(!TextUtils.isEmpty(qrcodeBean.getGif_url())) //动态二维码
            {
                showGifLoadingView();
                // The file name is prefixed with the current time in milliseconds, so repeated
                // downloads do not reuse one name.
                DownLoadFileUtil.downLoad(QrcodeDetailActivity.this, qrcodeBean.getGif_url(), System.currentTimeMillis() + "_qrcode.gif", TAG);
            }
        }
    }




    /**
     * 加入名片中的属性
     *
     * @param tag   属性头名字
     * @param value 属性值
     */
    private void fillCardText(String tag, String value) {
        // Null or empty values add nothing, so a missing field leaves out both its tag and its
        // value.
        if (!TextUtils.isEmpty(value)) {
            qrcodeContentStr.append(tag);
            qrcodeContentStr.append(value);
        }
    }
    /**
     * logo模板
     */
    @Override
    public void getModuleSuccess(ModuleBean moduleBean) {
        // Stored first because getBitmap and createPersonnalQrcode read its category and art list
        // once the downloads finish.
        this.moduleBean = moduleBean;

        //判断模板类型
        if (moduleBean.getCategory() != 3 && moduleBean.getCategory() != 7) {//模板
            // For categories other than 3 and 7, the compose image is preferred and t_url is the
            // fallback; both arrive as type 12. Category 3 downloads no base image, and category 7
            // downloads its compose URL as a GIF file instead.
            if (!TextUtils.isEmpty(moduleBean.getT_compose_url()))
                DownLoadImgUtil.newInstance().urlToBitMap(QrcodeDetailActivity.this, moduleBean.getT_compose_url(), 12);
            else if (!TextUtils.isEmpty(moduleBean.getT_url()))  //判断模块背景
                DownLoadImgUtil.newInstance().urlToBitMap(QrcodeDetailActivity.this, moduleBean.getT_url(), 12);
        } else {
            //动态二维码模板(使用gif底图去生成gif动态二维码)
            if(moduleBean.getCategory()==7)
            {
                showGifLoadingView();
                DownLoadFileUtil.downLoad(this, moduleBean.getT_compose_url(), System.currentTimeMillis() + "_qrcode.gif", "QrcodeDetailActivity");
            }
        }

        //下载码眼和艺术码素材
        if(moduleBean.getQr_eye()!=null && !moduleBean.getQr_eye().equals("")){
            // Reads getQr_art().get(0), so a non-empty qr_eye needs a non-empty art list. The
            // shared count is reset before the loop so the per-item downloads are counted from
            // zero for this template.
            DownLoadFileUtil.urlToBitmap(moduleBean.getQr_art().get(0),moduleBean.getQr_eye(), "QrcodeDetailActivity");
            DownLoadFileUtil.count=0;
            for(int k=0;k<moduleBean.getQr_art().size();k++)
                DownLoadFileUtil.urlToBitmaps(moduleBean.getQr_art().get(k),moduleBean.getQr_art().size(), "QrcodeDetailActivity");
        }
    }

    /**
     * 添加备注成功
     */
    @Override
    public void editSuccess(boolean success) {
        // Shows the toast and closes the dialog whatever the success flag says, and posts the
        // refresh tag so listeners can reload remarks.
        EventBus.getDefault().post(new EventBusBean(QrcodeDetailActivity.Eventbus_refresh_remark, ""));
        showToast(getString(R.string.label_add_remark_success));
        EditRemarkDialogUtil.dismissDialog();
    }
    /**
     * 微信生成二维码
     *
     * @param qrcode
     */
    @Override
    public void weixinSucess(String qrcode) {
        // Swaps in the content from the presenter and reruns setParams, so the code is drawn again
        // with it.
        qrcodeContent = qrcode;
        setParams();
    }
    //生成美化二维码
    private void perfectQrcode() {
        // The caption is used only when no template image is loaded, since the template merge
        // draws the code without it.
        String words = "";  //底部文字
        if (moduleBitmap == null && qrcodeBean != null && !TextUtils.isEmpty(qrcodeBean.getWords())) //下面的文字
            words = qrcodeBean.getWords();
        Bitmap bitmap = null;
        if (backgroundBitmap != null) { //背景图片
            // A background image goes to BackGroundQrcodeUtils with no GIF; nothing is assigned
            // here, and its result is handled in the RESULT_RenderResult branch of getBitmap.
            BackGroundQrcodeUtils.createQrcode(qrcodeContent, backgroundBitmap, null);
        } else { //二维码静态
            builder = QrBitmapRenderer.Builder.create(qrcodeContent, initQrcodeSize);
            // With an eye style the caption is left blank here and added after the eyes are drawn.
            // The logo is laid over the code only when there is no template, because mergeBitmap
            // places it in the template case.
            bitmap = builder.setWithoutMargin(true).setForegroundColor(f_color).setBackgroundColor(b_color)
                    .setCaption(hasQrcode() ? "" : words, w_color).setOverlayImage(moduleBitmap == null ? logoBitmap : null, 2).build();
            // Priority is template merge, then eye style, then plain code. If mergeBitmap returns
            // null the plain code is shown instead.
            if (bitmap != null && moduleBitmap != null && null != moduleBean) { //模板
                Bitmap b = BitmapUtil.mergeBitmap(moduleBean, moduleBitmap, bitmap, logoBitmap);
                allBitmap = null == b?bitmap:b;
                imageViewQrCode.setImageBitmap(allBitmap);
            } else if(hasQrcode() && bitmap != null) { //眼
                // Draws the eye shapes onto the finished code using the background colour, then
                // adds the caption below it.
                Bitmap bitmap1 = QrBitmapRenderer.drawEyes(bitmap, qrcodeBean.getCodeeye(), b_color);
                if (!TextUtils.isEmpty(words)) bitmap1 = BitmapUtil.addTitle(bitmap1, words, w_color);
                allBitmap = bitmap1;
                imageViewQrCode.setImageBitmap(bitmap1);
            } else if (bitmap != null) { //普通码
                allBitmap = bitmap;
                imageViewQrCode.setImageBitmap(bitmap);
            }
        }

        // Called on every path, including the background path whose result arrives later.
        hideLoading();
    }
    //是否设置了码眼样式
    private boolean hasQrcode(){
        // True when an eye style is set and its lb_eye_w value is non-empty.
        return null!=qrcodeBean.getCodeeye() && null!=qrcodeBean.getCodeeye().getLb_eye_w() && !TextUtils.isEmpty(qrcodeBean.getCodeeye().getLb_eye_w());
    }


    /**
     * 添加成功后用于重新请求
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked. Clearing moduleBean stops perfectQrcode from merging with
        // the old template until getModuleSuccess supplies it again.
        switch (resultCode) {
            case Activity.RESULT_OK:
                moduleBean = null;
                mPresenter.getQrcode(Integer.parseInt(id));
                break;
        }
    }
    /**
     * EventBus通知图片加载完成
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBitmap(EventBusBean bean) {
        // Poster mode: the poster itself becomes the image to save and share, and setting
        // postBitmap changes which popup entries appear.
        if (bean.getTag().equals("EVENTBUS_POST_KEY_QRCODE_DETAIL")) { //下载完成海报背景图
            allBitmap = (Bitmap) bean.getT();
            postBitmap = (Bitmap) bean.getT();
            if (!TextUtils.isEmpty(qrcodeBean.getPoster_url())) imageViewQrCode.setImageBitmap(postBitmap);
            hideLoading();
        } else if (bean.getTag().equals("EVENTBUS_POST_KEY_MORE")) { //其它图片下载成功
            ImageReturnBean imageReturnBean = (ImageReturnBean) bean.getT();
            // Type codes 10, 11 and 12 match the values passed to urlToBitMap in setParams and
            // getModuleSuccess.
            switch (imageReturnBean.getType()) {
                case 10: //logo
                    logoBitmap = imageReturnBean.getBitmap();
                    //有模板时等模板图加载完成再生成
                    if (!TextUtils.isEmpty(qrcodeBean.getTurl())) {
                        if (moduleBitmap != null) perfectQrcode();
                    } else {
                        perfectQrcode();
                    }
                    break;
                case 11: //背景图片
                    backgroundBitmap = imageReturnBean.getBitmap();
                    perfectQrcode();
                    break;
                case 12: //logo模板
                    moduleBitmap = imageReturnBean.getBitmap();
                    // Category 4 with eye materials needs two downloads. Whichever arrives second
                    // sees the other flag set and starts the render. Example: template image first
                    // sets Ok1; later a NO_RETURN3 event with 1 sets Ok2, finds Ok1 set and calls
                    // createPersonnalQrcode.
                    if (moduleBean.getCategory() == 4 && moduleBean.getQr_eye() != null && !moduleBean.getQr_eye().equals("")) {
                        //还需等码眼素材加载完成
                        loadPosterModuleOk1 = true;
                        if (loadPosterModuleOk2) //下载完成
                            createPersonnalQrcode();  //个性码(带底图的码)
                    }else perfectQrcode(); //静态
                    break;
            }
        } else if (bean.getTag().equals("EVENTBUS_POST_DOWMLOAD3")) { //下载动态二维码图片成功
            File file = ((File) bean.getT());
            if (file != null) {
                // The file path is wrapped in a Uri and rendered with no background; the output
                // comes back as RESULT_RenderResult. A null file hides the loading view and shows
                // a toast.
                gifUri = Uri.parse(file.getAbsolutePath());
                BackGroundQrcodeUtils.createQrcode(qrcodeContent, null, gifUri);
            } else {
                hideLoading();
                showToast("gif图片加载失败");
            }
        } else if (bean.getTag().equals("EVENTBUS_POST_KEY_NO_RETURN3")) {
            // Only a value of 1 moves on; other values are ignored. Categories other than 4 render
            // at once, while category 4 also waits for the template image flag.
            int num = (int) bean.getT();
            if (num == 1) {
                if (moduleBean.getCategory() == 4) {
                    loadPosterModuleOk2 = true;
                    if (loadPosterModuleOk1)
                        createPersonnalQrcode();  //个性码(带底图的码)
                } else
                    createPersonnalQrcode();
            }
        }else if(bean.getTag().equals("RESULT_RenderResult"))
        {
            // Kept in the field even when null, because share and save read it. GIF output is
            // shown from its file and leaves allBitmap as it was; bitmap output replaces
            // allBitmap.
            renderResult = (RenderResult)bean.getT();
            hideLoading();
            if(null==renderResult) {showToast("动态二维码解析失败"); return;  }
            if (renderResult.getType() == RenderResult.OutputType.GIF) {
                Uri uri = Uri.fromFile(renderResult.getGifOutputFile());
                imageViewQrCode.setImageURI(uri);
            } else {
                if (null != renderResult.getBitmap()){
                    allBitmap = renderResult.getBitmap();
                    imageViewQrCode.setImageBitmap(renderResult.getBitmap());
                }else
                    showToast("动态二维码解析失败");
            }
        }
    }
    /**
     * Last render result from BackGroundQrcodeUtils; the share button passes it along, and the
     * save button media-scans its GIF file.
     */
    RenderResult renderResult; //动态二维码
    //带底图的二维码
    private void createPersonnalQrcode() {
        // Returns without drawing, and without hiding the loading view, until the first art item's
        // eye bitmap is available.
        if(moduleBean.getQr_art().get(0).getCodeEyeBitmap()==null) return; //眼未加载成功
        try {
            // The art code is 800 px with error correction M. In category 4 the callers in
            // getBitmap only get here after both flags are set, so the code is always merged into
            // the template image, with no logo. Other categories show the art code directly and
            // pass false as the last argument.
            if(moduleBean.getCategory()==4)
            {
                Bitmap bitmap = new PersonalityQrcodeUtil().createArtBitmap(qrcodeContent, 800, true, ErrorCorrectionLevel.M, moduleBean.getQr_art(), true);
                allBitmap = bitmap;
                if( loadPosterModuleOk1 && loadPosterModuleOk2 )
                {
                    Bitmap b = BitmapUtil.mergeBitmap(moduleBean, moduleBitmap, bitmap, null);
                    if(null!=b) allBitmap = b;
                    imageViewQrCode.setImageBitmap(allBitmap);
                }
            }else {
                Bitmap bitmap = new PersonalityQrcodeUtil().createArtBitmap(qrcodeContent, 800, true, ErrorCorrectionLevel.M, moduleBean.getQr_art(), false);
                allBitmap = bitmap;
                imageViewQrCode.setImageBitmap(bitmap);
            }
            hideLoading();
        } catch (WriterException e) {
            hideLoading();
            e.printStackTrace();
        }
    }


    /**
     * Handlers for the popup opened from the top-right button. Each one dismisses the popup,
     * except sharedLink.
     */
    private MakeResultPopWindowUtil.IPopwindowImp iPopwindowImp = new MakeResultPopWindowUtil.IPopwindowImp() {
        /**
         * 美化
         */
        @Override
        public void toPerfect() {

        	// Clears the static template GIF and poster caches so the beautify screen starts
        	// clean. The current template is saved for it unless it is category 4, in which case
        	// null is saved.
        	if(null == qrcodeBean) return;
            //释放模板参数资源
            ModuleData.gifImage = null;
            //释放海报资源
            PostImageActivity.posterBitmap = null;

            boolean isArt = null!=moduleBean && moduleBean.getCategory()==4;
            ModuleData.saveModuleBean(isArt?null:moduleBean);  //分类4的模板不保存
            PerfectQrCodeActivity.startPerfectQrCodeActivity(QrcodeDetailActivity.this, qrcodeContent, serviceContent, qrcodeBean);
            MakeResultPopWindowUtil.dimiss();
        }
        /**
         * 查看链接
         */
        @Override
        public void toWatch() {
            Intent intent = new Intent();
            intent.setClass(QrcodeDetailActivity.this, WebViewActivity.class);
            intent.putExtra("INTENT_KEY_WEBVIEW_URL", qrcodeContent);
            startActivity(intent);
            MakeResultPopWindowUtil.dimiss();
        }
        /**
         * 添加备注
         */
        @Override
        public void toAdd() {
            // The confirm callback sends the remark for this record's id; the result comes back
            // through editSuccess.
            EditRemarkDialogUtil.showDialog(weakReference);
            EditRemarkDialogUtil.setDialogOnSureItem(new EditRemarkDialogUtil.IDialogOnSureItemWithContent() {
                @Override
                public void sure(String remark) {
                    mPresenter.editRemark(Integer.parseInt(qrcodeBean.getId()), remark);
                }
            });
            MakeResultPopWindowUtil.dimiss();
        }
        /**
         * 修改活码
         */
        @Override
        public void toUpdateActionCode() {
            // Non-VIP users go to the pay screen. VIP users open the editor with lid parsed as an
            // integer, and its RESULT_OK reloads this screen through onActivityResult.
            if (!UserData.isVip()) {
                Intent intent = new Intent();
                intent.setClass(QrcodeDetailActivity.this, PayActivity.class);
                startActivity(intent);
                MakeResultPopWindowUtil.dimiss();
            } else {
                Intent intent = new Intent(QrcodeDetailActivity.this, ActionQrcodeActivity.class);
                intent.putExtra("id", Integer.valueOf(qrcodeBean.getLid()));
                startActivityForResult(intent, REQUEST_CODE_TO_UPDATE_ACTIONCODE);
                MakeResultPopWindowUtil.dimiss();
            }
        }
        /**
         * 转成活码
         */
        @Override
        public void toChangeActionCode() {
            if (!UserData.isVip()) {
                Intent intent = new Intent();
                intent.setClass(QrcodeDetailActivity.this, PayActivity.class);
                startActivity(intent);
                MakeResultPopWindowUtil.dimiss();
            } else {
                // Uses the stored retention setting, 0 if none is saved. This starts a chain:
                // addLiveCode, then addSucess, then changeLiveCode, then changeSucess.
                int saveNum = SharedPreferManager.getInstance().getInt("live_code_save_day", 0);
                mPresenter.addLiveCode(qrcodeContent, qrcodeBean.getQrtype(), saveNum);
                MakeResultPopWindowUtil.dimiss();
            }
        }
        /**
         * 分享链接
         */
        @Override
        public void sharedLink() {
            // Shares the encoded text itself, not an image, and leaves the popup open.
            SharedUtil sharedUtil = new SharedUtil();
            sharedUtil.share(QrcodeDetailActivity.this, qrcodeContent);
        }
    };

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(
                v -> QrcodeDetailActivity.this.onBackPressed()
        );
        // The popup entries are recomputed on every tap from the current type, content, poster and
        // GIF state. Parse errors are caught and printed, and then no popup is shown.
        findViewById(R.id.lin_right).setOnClickListener(v -> {
        	if(null == qrcodeBean) return;
            try {
                int type_int = Integer.parseInt(qrcodeBean.getQrtype());
                //转活码
                boolean changeLiveCode = postBitmap == null && type_int == QrcodeParams.qrcode_type_livecode;

                //美化二维码  (微信和qq都没有)
                boolean perfect = postBitmap == null && !Const.isWechatOrQQUrl(qrcodeContent) &&
                        (type_int == QrcodeParams.qrcode_type_text || type_int == QrcodeParams.qrcode_type_webside);

                //添加备注   (动态二维码、海报没有)
                boolean addRemark = gifUri == null && postBitmap == null;

                //查看链接   (微信公众号和qq没有，非h5没有)
                boolean toLink = !qrcodeBean.getQrtype().equals(QrcodeParams.qrcode_type_weixin_public + "") &&
                        !Const.isWechatOrQQUrl(qrcodeContent) &&
                        (qrcodeContent.startsWith("http://") || qrcodeContent.startsWith("https://"));

                //修改活码
                boolean updateActionCode = type_int == QrcodeParams.qrcode_type_livecode || type_int == QrcodeParams.qrcode_type_bless;
                // The flags are passed in the order the popup utility expects: remark, link,
                // live-code change, beautify, live-code edit.
                MakeResultPopWindowUtil.showPop(this, linRight, addRemark, toLink, changeLiveCode, perfect, updateActionCode, iPopwindowImp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // When sharing is disabled the button is hidden, but its click listener is still attached
        // below.
        if(!Const.sharedEnable()) findViewById(R.id.tv_shared).setVisibility(View.GONE);
        findViewById(R.id.tv_shared).setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(QrcodeDetailActivity.this);
            // With read permission granted it shares at once, using the GIF render result or
            // allBitmap. Otherwise an explanation dialog is shown, and its confirm button runs the
            // same share call.
            if (rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new SharedUtil().share(QrcodeDetailActivity.this,renderResult, allBitmap,null);
            } else { //申请权限再分享
                PermissionDialogUtil.showDialog(weakReference, QrcodeDetailActivity.this.getString(R.string.share_permission_notify));
                PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                    @Override
                    public void sure() {
                        new SharedUtil().share(QrcodeDetailActivity.this, renderResult, allBitmap,null);
                    }
                });
            }
        });


        findViewById(R.id.tv_save).setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(QrcodeDetailActivity.this);
            // Both outputs can be saved in one tap: the bitmap through DownLoadImgUtil, and the
            // GIF file through a media-scanner broadcast so the gallery lists it.
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if(allBitmap!=null) DownLoadImgUtil.newInstance().saveImageToPhotos(QrcodeDetailActivity.this, allBitmap);
                if(renderResult!=null && renderResult.getType()== RenderResult.OutputType.GIF){
                    Intent updateNoteIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    updateNoteIntent.setData(Uri.fromFile(renderResult.getGifOutputFile()));
                    sendBroadcast(updateNoteIntent);
                    Toast.makeText(this,"已保存动态二维码到本地",Toast.LENGTH_LONG).show();
                }
            } else { //申请权限再保存
                PermissionDialogUtil.showDialog(weakReference, QrcodeDetailActivity.this.getString(R.string.local_save_permission_notify));
                PermissionDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                    @Override
                    public void sure() {
                        // On API 33 and above the bitmap is written through MediaStore with
                        // saveImage1 and no storage permission is requested. Below 33, read and
                        // write are requested together, and the same save as the granted path runs
                        // only if both are granted.
                        if (Build.VERSION.SDK_INT >= 33) {
                            if(allBitmap!=null) saveImage1(allBitmap);
                            ToastUtils.showToast(getString(R.string.label_save_download_img_success));
                            if(renderResult!=null && renderResult.getType()== RenderResult.OutputType.GIF){
                                Intent updateNoteIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                updateNoteIntent.setData(Uri.fromFile(renderResult.getGifOutputFile()));
                                sendBroadcast(updateNoteIntent);
                                Toast.makeText(QrcodeDetailActivity.this, "已保存动态二维码到本地", Toast.LENGTH_LONG).show();
                            }
                        } else
                            rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                                if (permission.granted) {
                                    if(allBitmap!=null) DownLoadImgUtil.newInstance().saveImageToPhotos(QrcodeDetailActivity.this, allBitmap);
                                    if(renderResult!=null && renderResult.getType()== RenderResult.OutputType.GIF){
                                        Intent updateNoteIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        updateNoteIntent.setData(Uri.fromFile(renderResult.getGifOutputFile()));
                                        sendBroadcast(updateNoteIntent);
                                        Toast.makeText(QrcodeDetailActivity.this,"已保存动态二维码到本地",Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    ToastUtils.showToast(getString(R.string.label_no_permission_msg3));
                                    if (permission.shouldShowRequestPermissionRationale) {

                                    }
                                }
                            });
                    }
                });
            }
        });
    }
    /**
     * 转成活码成功
     *
     * @param codeId
     * @param url
     */
    @Override
    public void addSucess(String codeId, String url) {
        // Second step of the conversion: the existing record is switched to type "7" and linked to
        // the new live code id returned by addLiveCode.
        mPresenter.changeLiveCode(qrcodeBean.getId(), "7", codeId);
    }
    /**
     * 转成活码成功
     *
     * @param success
     */
    @Override
    public void changeSucess(Boolean success) {
        // On success, listeners are told to refresh and the record is reloaded, which reruns
        // sucess and setParams with the new type.
        if (success) {
            showToast("转成活码成功");
            EventBus.getDefault().post(new EventBusBean(Eventbus_refresh_remark,""));
            mPresenter.getQrcode(Integer.parseInt(id));
        } else
            showToast("转成活码失败");
    }


    /**
     * Inserts an empty row into external images, writes the bitmap into it as JPEG at quality 100,
     * and on success broadcasts the row's Uri, including a media-scanner broadcast.
     */
    public void saveImage1(Bitmap img_map) {
        Uri item = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new ContentValues());
        OutputStream os = null;
        try {
            os = getContentResolver().openOutputStream(item);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(img_map.compress(Bitmap.CompressFormat.JPEG,100,os))
        {
            //创建保存成功的intent
            Intent intent = new Intent();
            //设置intent的扩展数据使用setdata方法
            intent.setData(item);
            //发送广播
            sendBroadcast(intent);
            //创建广播，传入系统指定的广播
            Intent intent2=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,item);
            sendBroadcast(intent2);
        }
    }
    /**
     * Same write as saveImage1, but the row is created by createImagePathUri with a timestamp name
     * and the JPEG MIME type.
     */
    public void saveImage(Bitmap img_map) {
        Uri item = QrcodeDetailActivity.createImagePathUri(QrcodeDetailActivity.this);
        OutputStream os = null;
        try {
            os = getContentResolver().openOutputStream(item);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(img_map.compress(Bitmap.CompressFormat.JPEG,100,os))
        {
            //创建保存成功的intent
            Intent intent = new Intent();
            //设置intent的扩展数据使用setdata方法
            intent.setData(item);
            //发送广播
            sendBroadcast(intent);
            //创建广播，传入系统指定的广播
            Intent intent2=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,item);
            sendBroadcast(intent2);
        }
    }



    /**
     * The context must be an Activity, because of the cast. Without write permission it asks for
     * it with request code 1 and returns without creating a row. Otherwise it names the image in
     * the yyyyMMdd_HHmmss pattern and stores it on external storage when that is mounted, or on
     * internal storage when it is not.
     */
    public static Uri createImagePathUri(Context context) {
        Uri imageFilePath = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            imageFilePath = Uri.parse("");
        } else {
            String status = Environment.getExternalStorageState();
            SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            long time = System.currentTimeMillis();
            String imageName = timeFormatter.format(new Date(time));
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.Media.DATE_TAKEN, time);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if(status.equals(Environment.MEDIA_MOUNTED)){
                imageFilePath = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                imageFilePath = context.getContentResolver().insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }
        }
        return imageFilePath;
    }


}
