/*
 * Builds a panel for styling the three position eyes of a QR code: a colour picker, a radio group
 * choosing which eye to edit, and two rows of three images choosing the outer and inner shape.
 * Position 0 edits all three eyes at once, 1 the top-left, 2 the top-right and 3 the bottom-left.
 * Every handled edit writes colour, inner type and outer type as strings into the shared
 * BeautifyItemState and posts an EventBus event tagged with TAG. Colours live in two tiers:
 * pending selected values, which selectedCodeEye commits and resetCodeEye drops, and committed
 * values used as a fallback while a pending value is 0.
 */
package com.ellano.qrcodeapp.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.model2.BeautifyItemState;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.utils.ColorUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import top.defaults.colorpicker.ColorPickerView;

public class CodeEyeLayout  extends LinearLayout {
    public static final String TAG="CodeEyeLayout";
    private View codeEyePickedColor;
    private TextView codeEyeColorHex;

    private ColorPickerView codeEyeColorPickerView;
    private RadioGroup codeEyeRadioGroup ;
    private ImageView ivWaiyan1,ivWaiyan2,ivWaiyan3,ivNaiyan1,ivNaiyan2,ivNaiyan3;
    /**
     * The colour the picker starts on; the picker callback treats a report of exactly this value
     * as no choice and ignores it.
     */
    private static final int INITIAL_COLOR = 0xFFFF8000;  //初始默认显示颜色
    /**
     * Which eye the picker and style buttons edit: 0 means all three, 1 top-left, 2 top-right, 3
     * bottom-left. It is set from the radio group and starts at 0.
     */
    private int codeEyePosition=0;
    /**
     * Bean that accumulates the eye settings; setCodeEyeBean can swap it, and getCodeEyeBean reads
     * it back.
     */
    private BeautifyItemState  codeEyeBean =new BeautifyItemState();
    /**
     * Index of the radio child currently showing the selected drawable, so the listener can switch
     * the previous one back.
     */
    private  int curcodeEyePosition =0;
    /**
     * Per-eye edited flags; isAddCodeEye reports whether any is set and setAddCodeEyeIsFalse
     * clears all three.
     */
    private  boolean isAddCodeEyeLeft=false;
    private  boolean isAddCodeEyeRight=false;
    private  boolean isAddCodeEyeBottom=false;
    /**
     * Committed eye colours, changed only by selectedCodeEye. resetCodeEye and style clicks read
     * them when no pending colour exists.
     */
    private int codeEyeTopLeftColor =Color.BLACK;
    private int codeEyeTopRightColor =Color.BLACK;
    private int codeEyeBottomLeftColor =Color.BLACK;
    /**
     * Pending eye colours, where 0 means no pending choice; they start as Color.BLACK, which is
     * nonzero, so changeCodeEye reports true until resetCodeEye zeroes them.
     */
    private int  selectedCodeEyeTopLeftColor=Color.BLACK;
    private  int selectedCodeEyeTopRightColor=Color.BLACK;
    private  int selectedCodeEyeBottomLeftColor=Color.BLACK;
    public CodeEyeLayout(Context context) {
        super(context);
        init();
    }


    public CodeEyeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CodeEyeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with attachToRoot false, so the view is attached by the explicit addView at the
        // end, after the child views are looked up and setData has wired their listeners.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ac_perfect_son_layout_codeeye, this, false);
        codeEyeColorHex = (TextView)view. findViewById(R.id.colorHex_codeeye);
        codeEyePickedColor = (View)view.findViewById(R.id.pickedColor_codeeye);
        codeEyeColorPickerView = (ColorPickerView)view. findViewById(R.id.colorPicker_codeeye);
        codeEyeColorPickerView.setEnabledBrightness(true);
        codeEyeRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        ivWaiyan1=(ImageView)view.findViewById(R.id.waiyan1);
        ivWaiyan2=(ImageView)view.findViewById(R.id.waiyan2);
        ivWaiyan3=(ImageView)view.findViewById(R.id.waiyan3);
        ivNaiyan1=(ImageView)view.findViewById(R.id.neiyan1);
        ivNaiyan2=(ImageView)view.findViewById(R.id.neiyan2);
        ivNaiyan3=(ImageView)view.findViewById(R.id.neiyan3);


        ivWaiyan1.setOnClickListener(codeEyeOnclick);
        ivWaiyan2.setOnClickListener(codeEyeOnclick);
        ivWaiyan3.setOnClickListener(codeEyeOnclick);
        ivNaiyan1.setOnClickListener(codeEyeOnclick);
        ivNaiyan2.setOnClickListener(codeEyeOnclick);
        ivNaiyan3.setOnClickListener(codeEyeOnclick);
        setData();
        this.addView(view);
    }
    private  void setData(){

        codeEyeColorPickerView.setInitialColor(INITIAL_COLOR);
        codeEyeColorPickerView.subscribe((color, fromUser, shouldPropagate) -> {
            // The preview swatch and hex label follow every colour the picker reports, but the
            // state changes below run only when the colour differs from INITIAL_COLOR.
            codeEyePickedColor.setBackgroundColor(color);
            codeEyeColorHex.setText(ColorUtils.colorHex(color));
            // 位置0时左上角、右上角、左下角都变成选择的颜色
            if(INITIAL_COLOR!=color){
                // Each colour string is the decimal of the ARGB int with the minus sign removed;
                // opaque colours are negative ints, so Color.BLACK, -16777216, is stored as
                // "16777216". Inner and outer types are copied from the per-eye type fields so the
                // bean holds a full set for each touched eye.
                switch (codeEyePosition){
                    case 0:
                        isAddCodeEyeLeft=true;
                        isAddCodeEyeRight=true;
                        isAddCodeEyeBottom=true;
                        selectedCodeEyeTopLeftColor=color;
                        selectedCodeEyeTopRightColor=color;
                        selectedCodeEyeBottomLeftColor=color;
                        codeEyeBean.setLt_eye_c(String.valueOf(color).replace("-", ""));
                        codeEyeBean.setLt_eye_n(""+codeEyeBean.getInsideType_lt());
                        codeEyeBean.setLt_eye_w(""+codeEyeBean.getOutsideType_lt());
                        codeEyeBean.setRt_eye_c(String.valueOf(color).replace("-", ""));
                        codeEyeBean.setRt_eye_n(""+codeEyeBean.getInsideType_rt());
                        codeEyeBean.setRt_eye_w(""+codeEyeBean.getOutsideType_rt());
                        codeEyeBean.setLb_eye_c(String.valueOf(color).replace("-", ""));
                        codeEyeBean.setLb_eye_n(""+codeEyeBean.getInsideType_lb());
                        codeEyeBean.setLb_eye_w(""+codeEyeBean.getOutsideType_lb());
                        break;
                    case 1:
                        isAddCodeEyeLeft=true;
                        selectedCodeEyeTopLeftColor=color;
                        codeEyeBean.setLt_eye_c(String.valueOf(color).replace("-", ""));
                        codeEyeBean.setLt_eye_n(""+codeEyeBean.getInsideType_lt());
                        codeEyeBean.setLt_eye_w(""+codeEyeBean.getOutsideType_lt());
                        break;
                    case 2:
                        isAddCodeEyeRight=true;
                        selectedCodeEyeTopRightColor=color;
                        codeEyeBean.setRt_eye_c(String.valueOf(color).replace("-", ""));
                        codeEyeBean.setRt_eye_n(""+codeEyeBean.getInsideType_rt());
                        codeEyeBean.setRt_eye_w(""+codeEyeBean.getOutsideType_rt());
                        break;
                    case 3:
                        isAddCodeEyeBottom=true;
                        selectedCodeEyeBottomLeftColor=color;
                        codeEyeBean.setLb_eye_c(String.valueOf(color).replace("-", ""));
                        codeEyeBean.setLb_eye_n(""+codeEyeBean.getInsideType_lb());
                        codeEyeBean.setLb_eye_w(""+codeEyeBean.getOutsideType_lb());
                        break;
                    default:
                        break;
                }
                // The event carries only TAG and an empty payload, so the new settings are reached
                // through getCodeEyeBean.
                EventBus.getDefault().post(new EventBusBean<>(TAG, ""));
            }

        });

        codeEyeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                // An unknown checked id leaves codeEyePosition unchanged. The drawable swap below
                // uses codeEyePosition as a child index, so radio1 to radio4 must be the group's
                // children 0 to 3 in that order. The previously marked child is switched back to
                // the normal drawable only when the index actually changed.
                switch (i) {
                    case R.id.radio1:
                        codeEyePosition=0;
                        break;
                    case R.id.radio2:
                        codeEyePosition=1;
                        break;
                    case R.id.radio3:
                        codeEyePosition=2;
                        break;
                    case R.id.radio4:
                        codeEyePosition=3;
                        break;
                    default:
                        break;
                }
                ((RadioButton)group.getChildAt(codeEyePosition)).setCompoundDrawablesRelativeWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.radio_sel2), null, null);
                if (curcodeEyePosition != codeEyePosition)
                {
                    ((RadioButton)group.getChildAt(curcodeEyePosition)).setCompoundDrawablesRelativeWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.radio_nor2), null, null);
                    curcodeEyePosition = codeEyePosition;
                }
            }
        });
    }
    /**
     * Replaces the bean that later edits write into; the image selection and picker state are not
     * refreshed from it.
     */
    public void setCodeEyeBean(BeautifyItemState codeEyeBean) {
        this.codeEyeBean = codeEyeBean;
    }

    /**
     * 获取定位信息
     * @return
     */
    public BeautifyItemState getCodeEyeBean(){
        // Returns the live bean rather than a copy, so the caller also sees later edits.
        return  codeEyeBean;
    }
    /**
     * 重置定位
     * */
    public void setAddCodeEyeIsFalse(){
        // Clears only the edit flags; colours and the bean keep their values.
        isAddCodeEyeBottom=false;
        isAddCodeEyeRight=false;
        isAddCodeEyeLeft=false;
    }
    /**
     * 定位 那里有添加
     * */
    public boolean isAddCodeEye(){
        // True when the picker or a style click has touched any eye since the last
        // setAddCodeEyeIsFalse.
        if(isAddCodeEyeBottom||isAddCodeEyeRight||isAddCodeEyeLeft){
            return true;
        }
        return false;
    }
    /**
     * 判断是否有改变
     * */
    public boolean changeCodeEye(){
        // Tests the pending colours only, not the edit flags, so it stays true after
        // setAddCodeEyeIsFalse until resetCodeEye zeroes them.
        if(0!=selectedCodeEyeTopLeftColor||0!=selectedCodeEyeTopRightColor||0!=selectedCodeEyeBottomLeftColor){
            return true;
        }
        return false;
    }
    /**
     * 确定按钮点击事件
     * */
    public void selectedCodeEye(){
        // Copies each nonzero pending colour into its committed slot and leaves the pending values
        // in place; the bean strings are not rewritten here.
        if(0!=selectedCodeEyeTopLeftColor){
            codeEyeTopLeftColor=selectedCodeEyeTopLeftColor;
        }
        if(0!=selectedCodeEyeTopRightColor){
            codeEyeTopRightColor=selectedCodeEyeTopRightColor;
        }
        if(0!=selectedCodeEyeBottomLeftColor){
            codeEyeBottomLeftColor=selectedCodeEyeBottomLeftColor;
        }
    }
    /**
     * 重置和取消
     * selectedCodeEyeTopLeftColor  selectedCodeEyeTopRightColor  selectedCodeEyeBottomLeftColor  赋值为0，
     * 从上次保存的地方去取数据
     * **/
    public void resetCodeEye(){
        // Zeroing the pending colours makes later style clicks fall back to the committed colours.
        // Only the three colour strings are restored; inner and outer types in the bean keep their
        // current values.
        selectedCodeEyeTopLeftColor=0;
        selectedCodeEyeTopRightColor=0;
        selectedCodeEyeBottomLeftColor=0;
        codeEyeBean.setLt_eye_c(String.valueOf(codeEyeTopLeftColor ).replace("-", ""));
        codeEyeBean.setRt_eye_c(String.valueOf(codeEyeTopRightColor ).replace("-", ""));
        codeEyeBean.setLb_eye_c(String.valueOf(codeEyeBottomLeftColor ).replace("-", ""));
    }
    /**
     * Writes one eye's inner type n, outer type w and colour c into the caller's map, formatting
     * the colour like the bean strings. It returns the same map so calls can be chained,
     * overwrites existing keys, and throws NullPointerException on a null map. The rt and lb
     * variants below differ only in key prefix.
     */
    public Map<String, String> addCodeEyeInfo_lt(Map<String, String> codeInfoMap,int c,int w,int n){
        codeInfoMap.put("lt_eye_n", ""+n);
        codeInfoMap.put("lt_eye_w", ""+w);
        codeInfoMap.put("lt_eye_c",  String.valueOf(c).replace("-", ""));
        return codeInfoMap;
    }
    public Map<String, String> addCodeEyeInfo_rt(Map<String, String> codeInfoMap,int c,int w,int n){
        codeInfoMap.put("rt_eye_n", ""+n);
        codeInfoMap.put("rt_eye_w", ""+w);
        codeInfoMap.put("rt_eye_c",  String.valueOf(c).replace("-", ""));
        return codeInfoMap;
    }
   public Map<String, String>  addCodeEyeInfo_lb( Map<String, String> codeInfoMap,int c,int w,int n){
       codeInfoMap.put("lb_eye_n", ""+n);
       codeInfoMap.put("lb_eye_w", ""+w);
       codeInfoMap.put("lb_eye_c", String.valueOf(c).replace("-", ""));
       return codeInfoMap;
    }
    /**
     * 定位 处理事件
     */
    private View.OnClickListener codeEyeOnclick = new View.OnClickListener() {
        // Handles all six style images. The first switch records the chosen outer or inner type, 1
        // to 3, on the bean and swaps the images so only the chosen one in its row shows its _sel
        // drawable.
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.waiyan1:
                    codeEyeBean.setOutsideType(1);
                    ivWaiyan1.setImageResource(R.mipmap.waiyan1_sel);
                    ivWaiyan2.setImageResource(R.mipmap.waiyan2);
                    ivWaiyan3.setImageResource(R.mipmap.waiyan3);
                    break;
                case R.id.waiyan2:
                    codeEyeBean.setOutsideType(2);
                    ivWaiyan1.setImageResource(R.mipmap.waiyan1);
                    ivWaiyan2.setImageResource(R.mipmap.waiyan2_sel);
                    ivWaiyan3.setImageResource(R.mipmap.waiyan3);
                    break;
                case R.id.waiyan3:
                    codeEyeBean.setOutsideType(3);
                    ivWaiyan1.setImageResource(R.mipmap.waiyan1);
                    ivWaiyan2.setImageResource(R.mipmap.waiyan2);
                    ivWaiyan3.setImageResource(R.mipmap.waiyan3_sel);
                    break;
                case R.id.neiyan1:
                    codeEyeBean.setInsideType(1);
                    ivNaiyan1.setImageResource(R.mipmap.neiyan1_sel);
                    ivNaiyan2.setImageResource(R.mipmap.neiyan2);
                    ivNaiyan3.setImageResource(R.mipmap.neiyan3);
                    break;
                case R.id.neiyan2:
                    codeEyeBean.setInsideType(2);
                    ivNaiyan1.setImageResource(R.mipmap.neiyan1);
                    ivNaiyan2.setImageResource(R.mipmap.neiyan2_sel);
                    ivNaiyan3.setImageResource(R.mipmap.neiyan3);
                    break;
                case R.id.neiyan3:
                    codeEyeBean.setInsideType(3);
                    ivNaiyan1.setImageResource(R.mipmap.neiyan1);
                    ivNaiyan2.setImageResource(R.mipmap.neiyan2);
                    ivNaiyan3.setImageResource(R.mipmap.neiyan3_sel);
                    break;
                default:
                    break;
            }
            // Both current types are copied, so clicking an outer shape also reapplies the last
            // inner type to the target eyes; with position 0, all three eyes get the same pair.
            int insideType=codeEyeBean.getInsideType();
            int outsideType=codeEyeBean.getOutsideType();
            switch (codeEyePosition){
                case 0:
                    codeEyeBean.setInsideType_lt(insideType);
                    codeEyeBean.setOutsideType_lt(outsideType);
                    codeEyeBean.setInsideType_rt(insideType);
                    codeEyeBean.setOutsideType_rt(outsideType);
                    codeEyeBean.setInsideType_lb(insideType);
                    codeEyeBean.setOutsideType_lb(outsideType);
                    break;
                case 1:
                    codeEyeBean.setInsideType_lt(insideType);
                    codeEyeBean.setOutsideType_lt(outsideType);
                    break;
                case 2:
                    codeEyeBean.setInsideType_rt(insideType);
                    codeEyeBean.setOutsideType_rt(outsideType);
                    break;
                case 3:
                    codeEyeBean.setInsideType_lb(insideType);
                    codeEyeBean.setOutsideType_lb(outsideType);
                    break;

            }
            // All three eyes are rewritten, not only the edited one. Each colour takes the pending
            // value when it is nonzero and the committed one otherwise: with pending top-left 0
            // and committed Color.BLACK, lt_eye_c becomes "16777216".
            codeEyeBean.setLt_eye_c(String.valueOf( selectedCodeEyeTopLeftColor !=0 ? selectedCodeEyeTopLeftColor : codeEyeTopLeftColor).replace("-", ""));
            codeEyeBean.setLt_eye_n(""+codeEyeBean.getInsideType_lt());
            codeEyeBean.setLt_eye_w(""+codeEyeBean.getOutsideType_lt());
            codeEyeBean.setRt_eye_c(String.valueOf(selectedCodeEyeTopRightColor !=0 ? selectedCodeEyeTopRightColor : codeEyeTopRightColor).replace("-", ""));
            codeEyeBean.setRt_eye_n(""+codeEyeBean.getInsideType_rt());
            codeEyeBean.setRt_eye_w(""+codeEyeBean.getOutsideType_rt());
            codeEyeBean.setLb_eye_c(String.valueOf( selectedCodeEyeBottomLeftColor !=0 ? selectedCodeEyeBottomLeftColor : codeEyeBottomLeftColor).replace("-", ""));
            codeEyeBean.setLb_eye_n(""+codeEyeBean.getInsideType_lb());
            codeEyeBean.setLb_eye_w(""+codeEyeBean.getOutsideType_lb());
            // Every style click marks all three eyes as edited, whatever the position.
            isAddCodeEyeBottom=true;
            isAddCodeEyeLeft=true;
            isAddCodeEyeRight=true;
            EventBus.getDefault().post(new EventBusBean<>(TAG, ""));
        }
    };
}
