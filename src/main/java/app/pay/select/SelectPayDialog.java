/*
 * Builds and shows a bottom-anchored dialog listing payment apps and sends its confirm and close
 * buttons to the PayActivity that hosts it. The dialog, its views and its adapter are created only
 * on the first show call; later calls update only callback and activity. Selection is shared with
 * PayMethodAdapter through the PayItem flags and the public selected field, which the adapter
 * writes via DialogState.
 */
package app.pay.select;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdatro.android.iap.view.PayActivity;
import com.evdatro.android.iap.view.R;

import java.util.Iterator;
import java.util.List;

public class SelectPayDialog {
    public Dialog dialog;
    public PayDialogCallback callback;
    public TextView titleView;
    public TextView confirmButton;
    public PayItem selected;
    public PayActivity activity;
    /**
     * Read by the dismiss listener: while it is true, any dismissal, including dismiss() or the
     * adapter's, finishes the activity.
     */
    public boolean finishOnDismiss = true;

    public void show(Context c, List<PayItem> items, String title, String buttonTitle, PayDialogCallback callback){
        this.callback = callback;
        // The context must be a PayActivity; it is cast here and finished on dismissal.
        activity = (PayActivity) c;
        // Once the dialog exists, the title, button text and list from later calls are ignored,
        // because the adapter and button listener keep the first list.
        if(dialog == null) {
            final View view = LayoutInflater.from(c).inflate(R.layout.layout_pay_native, null);
            dialog = new Dialog(c, R.style.dialog_select_pay);
            final Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);              //底部显示
            window.setWindowAnimations(R.style.anim_dialog_pay_select);  //添加动画
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Width is the full screen width in pixels so the sheet spans the bottom edge; height
            // wraps the list.
            lp.width = c.getResources().getDisplayMetrics().widthPixels;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
            // Neither back press nor an outside touch closes it, so leaving goes through the close
            // icon or code that dismisses it.
            dialog.setCancelable(false);

            final ImageView closeView = view.findViewById(R.id.iv_close);
            this.confirmButton = view.findViewById(R.id.btn_go);
            this.titleView = view.findViewById(R.id.tv_title);
            this.confirmButton.setText(buttonTitle);
            this.titleView.setText(title);

            RecyclerView rv = view.findViewById(R.id.lv);
            // DialogState gives the adapter a path back to this dialog and its context.
            PayMethodAdapter.PayAdapterListener itemListener = new DialogState(this, c);
            rv.setLayoutManager(new LinearLayoutManager(c));
            rv.setAdapter(new PayMethodAdapter(c, items, itemListener));

            confirmButton.setOnClickListener(v -> onConfirm(items, v));

            closeView.setOnClickListener(this::onCloseClicked);

            // 对话框被dismiss时的监听
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(finishOnDismiss){
                        activity.finish();
                    }
                }
            });
        }
    }

    private void onConfirm(List<PayItem> items, View v) {
        if(callback == null) return;
        // Falls back to the first item flagged selected when no tap has set selected; if none is
        // flagged, launchPay receives null.
        if(selected == null){
            for(Iterator<PayItem> it = items.iterator(); it.hasNext();){
                PayItem item = it.next();
                if(item.selected){
                    selected = item;
                    break;
                }
            }
        }
        PayActivity.launchPay(((PayActivityBridge) callback).activity, selected);
    }

    /**
     * Reports "FAIL", finishes the activity and then dismisses, but only while a callback is set
     * and the dialog is showing.
     */
    private void onCloseClicked(View view) {
        final Dialog d = dialog;
        if (d != null && d.isShowing()){
            if(callback != null){
                PayActivityBridge bridge = (PayActivityBridge) callback;
                PayResultListener resultListener = PayActivity.payCallback;
                if(resultListener != null){
                    resultListener.onGetPayResult("FAIL");
                }
                bridge.activity.finish();
                dialog.dismiss();
            }
        }
    }

    public void dismiss(){
        final Dialog d = dialog;
        // Does nothing if the dialog was never built, is hidden, or the activity is already
        // finishing.
        if (d != null && d.isShowing() && !activity.isFinishing()){
            Log.e("SelectPayDialog","取消弹框");
            d.dismiss();
        }
    }

    /**
     * Carries the owning dialog and its context; PayMethodAdapter casts its listener to this type
     * to set selected and show toasts.
     */
    public static class DialogState implements PayMethodAdapter.PayAdapterListener {
        public SelectPayDialog owner;
        public Context context;

        public DialogState(SelectPayDialog dialog, Context c){
            owner = dialog;
            context = c;
        }
    }
}
