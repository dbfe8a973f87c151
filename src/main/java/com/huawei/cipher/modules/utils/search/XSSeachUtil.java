/*
 * Runs contact searches on a background handler thread. A lazily created singleton holds one
 * thread from XSThreadUtil and one reusable SearchRunnable. Each startSearch updates that
 * runnable's query, mode and reply handler, removes any pending post and posts it again, so at
 * most one queued run is waiting. A run searches through SearchHelper and replies with message
 * what 0, carrying the list under "Contacts" and the key under "seach_key". init must supply the
 * Context before searching; stopSearch cancels and drops the runnable, and destroySearch quits the
 * thread.
 */
package com.huawei.cipher.modules.utils.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XSSeachUtil {
    public static final String TAG = "XSSeachUtil";
    private static XSSeachUtil instance;
    private Context context;
    private SearchRunnable searchRunnable;
    private Handler handlerThread;

    public  static XSSeachUtil getInstance() {
        if (instance == null) {
            instance = new XSSeachUtil();
        }
        return instance;
    }

    public  void init(Context context) {
        this.context = context;
    }

    /**
     * The constructor stores only the key, so the mode takes effect through setInDialPlate here. A
     * run that is already executing is not interrupted by the re-post.
     */
    public void startSearch(String lookupKey,Handler mHandler,boolean inDialPlate) {
        if (handlerThread == null){
            handlerThread = XSThreadUtil.getInstance().getHandlerThread("SearchThread");
        }
        if (searchRunnable == null){
            searchRunnable = new SearchRunnable(lookupKey,inDialPlate);
        }
        searchRunnable.setHandler(mHandler);
        searchRunnable.setSearch(lookupKey);
        searchRunnable.setInDialPlate(inDialPlate);
        handlerThread.removeCallbacks(searchRunnable);
        handlerThread.post(searchRunnable);
    }

    /**
     * Setting the runnable to null makes the next startSearch build a fresh one, since a cancelled
     * runnable would return at the top of every later run.
     */
    public void stopSearch() {
        if ((handlerThread != null) && (searchRunnable != null)){
            handlerThread.removeCallbacks(searchRunnable);
            if(!searchRunnable.isCanceled()){
                searchRunnable.cancel(true);
            }
            searchRunnable = null;
        }
    }

    /**
     * Clearing the field makes the next startSearch request a new handler thread.
     */
    public void destroySearch() {
        if (handlerThread != null){
            XSThreadUtil.getInstance().quitHandlerThread(handlerThread.getLooper());
            handlerThread = null;
        }
    }

     class SearchRunnable implements Runnable {
        private Handler mHandler;
        private String search;
        /**
         * Defaults to dial-pad mode until setInDialPlate changes it.
         */
        private boolean inDialPlate = true;
        /**
         * Once true, every later run of this instance returns early or skips sending a reply.
         */
        private boolean bCanceled = false;

        public SearchRunnable(String lookupKey,boolean inDialPlate) {
            this.search = lookupKey;
        }

        public void setInDialPlate(boolean inDialPlate) {
            this.inDialPlate = inDialPlate;
        }

        public void setHandler(Handler handler) {
            this.mHandler = handler;
        }

        public void setSearch(String search) {
            this.search = search;
        }


        @Override
        public void run() {
            if (bCanceled) {
                return;
            }

            // Read once, so a query set while this run executes does not label these results.
            String key = search;
            List<ContactSummary> contacts = searchPhone(key, inDialPlate);
            // Null when stopSearch cancelled the run after the check above.
            if (contacts == null) {
                return;
            }

            LogApi.d(TAG, "search size = " + contacts.size());

            // Sent to whichever handler was set most recently, and delivered on that handler's
            // thread.
            Message msg = mHandler.obtainMessage(0);
            Bundle data = new Bundle();
            // The cast holds because every path in searchPhone that gets here yields an ArrayList.
            data.putSerializable("Contacts", (Serializable) contacts);
            data.putString("seach_key", key);
            msg.setData(data);
            msg.sendToTarget();
        }

        public void cancel(boolean cancel) {
            bCanceled = cancel;
        }

        public boolean isCanceled() {
            return bCanceled;
        }

        /**
         * Turns a thrown exception (logged) or a null result into an empty list, so run sees null
         * only when the runnable was cancelled.
         */
        private List<ContactSummary> searchPhone(String lookupKey, boolean inDialPlate) {
            if (bCanceled) {
                return null;
            }

            SearchHelper searchHelper = new SearchHelper(context);


            List<ContactSummary> contacts = null;
            try {
                if (inDialPlate) {
                    contacts = searchHelper.searchInDialPlate(lookupKey);
                } else {
                    contacts = searchHelper.searchPhone(lookupKey);
                }
            } catch (Exception e) {
                LogApi.e(TAG, e.getMessage(), e);
            }

            if (contacts == null) {
                contacts = new ArrayList<ContactSummary>();
            }

            return contacts;
        }

    }
}
