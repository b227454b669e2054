/*
 * Three login platforms; all() returns a new array in declaration order.
 */
package share;

public enum  Platform {
    /**
     *   微信，QQ，新浪枚举
     */
    Wechat, QQ, Sina;
    public static Platform[] all(){
        return new Platform[]{Wechat,QQ,Sina};
    };
}
