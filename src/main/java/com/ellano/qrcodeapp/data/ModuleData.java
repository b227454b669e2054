/*
 * Holds process-wide module state in static fields: the module in use, the all-modules-free flag,
 * poster and GIF image Uris, and type and category constants. saveModuleBean sets the current
 * module and type reads its category. curModuleCanUse combines a module's VIP need with the free
 * flag, purchase state, a stored ad flag and UserData.isVip.
 */
package com.ellano.qrcodeapp.data;

import android.net.Uri;

import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.bean.ModuleBean;

import java.io.Serializable;

public class ModuleData implements Serializable {
    public static boolean allModuleFree=false;
    public final static int MODULE_TYPE_NORMAL = 1;//纯二维码
    public final static int MODULE_TYPE_PERSONAL = 3;//个性二维码
    public final static int MODULE_TYPE_POSTER = 4;//海报

    public final static int MODULE_TYPE_GIF = 7;//动态二维码


    /**
     * 二维码分类
     */
    public final static int MODULE_CLASSFY_NORMAL = 0;//推荐
    public final static int MODULE_CLASSFY_HOT = 1;//热门生活
    public final static int MODULE_CLASSFY_FUNNY = 2;//搞笑
    public final static int MODULE_CLASSFY_PERSONNAEL = 3;//个性二维码
    public final static int MODULE_CLASSFY_JIERI = 4;//节日祝福
    public final static int MODULE_CLASSFY_biaobai = 5;//告白情书
    public final static int MODULE_CLASSFY_birthday = 6;//生日祝福
    public final static int MODULE_CLASSFY_gif = 7;//动态二维码



    public static Uri postImage;

    public static Uri gifImage;
    private static ModuleBean moduleBean;


    /**
     * The stored module is kept when it and data share the same non-null tid, so a fresh copy of
     * the same template returns the old instance. Any other input, null included, replaces it, and
     * the stored value is returned.
     */
    public static ModuleBean saveModuleBean(ModuleBean data){
        if(data!=null&&data.getTid()!=null&&moduleBean!=null&&data.getTid().equals(moduleBean.getTid())){

        }else {//同一模板不替换，避免每次传入都造成刷新
            moduleBean=data;

        }
        return moduleBean;
    }
    public static int type(){
        if(moduleBean!=null)
            return moduleBean.getCategory();
        else
        return 0;
    }


    public static ModuleBean getModuleBean() {
        return moduleBean;
    }

    /**
     * Null is unusable and need_vip 0 is always usable; otherwise any of allModuleFree, isbuy 1, a
     * stored SHOW_VIDEO_AD true or a VIP user unlocks it. For example, need_vip 1, isbuy 0, a
     * non-VIP user and both flags false gives false.
     */
    public static boolean curModuleCanUse(ModuleBean data){
        if(data==null){
            return  false;
        }else if(data.getNeed_vip()==0){
            return true;
        }
        boolean adFree= SharedPreferManager.getInstance().getBoolean("SHOW_VIDEO_AD",false);
        return allModuleFree||data.getIsbuy()==1||adFree|| UserData.isVip();
    }

    /**
     * data must be non-null; an eye setting that is neither null nor empty marks a personalised
     * code.
     */
    public static boolean isPersonnalQrcode(ModuleBean data){
        if(data.getQr_eye()!=null&&!data.getQr_eye().equals("")){//有个性化的二维码
            return true;
        }
        return false;
    }

}
