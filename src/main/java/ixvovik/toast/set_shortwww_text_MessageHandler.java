/*
 * Puts each message's obj, cast to String, into shortwww_activity.shortwww_to_textView. The Looper
 * argument is ignored, so the handler binds to the creating thread's looper.
 */
package ixvovik.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class set_shortwww_text_MessageHandler extends Handler {
    public set_shortwww_text_MessageHandler(Looper loop){//使用当前线程的Looper
    }

    @Override
    public void handleMessage(Message msg) {
        shortwww_activity.shortwww_to_textView.setText((String) msg.obj);//获取消息
    }
}
