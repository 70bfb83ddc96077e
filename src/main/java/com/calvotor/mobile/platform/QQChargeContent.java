/*
 * Adapts the platform's Chargeable contract to the Tencent WebNet SMS billing SDK. The constructor
 * posts WebNetInterface.Init to the activity with an inner event listener. loadConfig fills static
 * settings from the first table and builds one PointInfo for each remaining table. Charge points
 * are 0-based here but 1-based in the SDK, so SDK calls pass index + 1. charge posts the SMS
 * request, and the listener's SendSMSCB later either charges the current point's price or reports
 * failure, then dismisses the dialog and finishes the charge flow; close releases the SDK through
 * Destroy.
 */
package com.calvotor.mobile.platform;

import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;

import java.util.Hashtable;

public class QQChargeContent implements Chargeable
{
    /**
     * These settings are filled by loadConfig from the first table; being static, a second
     * instance or a reload overwrites them for all instances.
     */
    protected static String mCpId ; //公司ID
    protected static String mGameId ;   //游戏ID
    protected static String mChannelId ;    //渠道伪码
    protected static String mChannelCode ;      //渠道代码
    protected static String mSender ;    //登陆ID
    protected static String mCpSign ;   //公司Sign
    protected static String mFeeType ;  //费用类型
    protected static String mSmsNum ;   //SMS
    protected static String mWapUrl ;   //URL
    protected static int mActivationType ;      //激活方式
    protected static String mUserAgent ;       // UserAgent
    protected static String mGameName ;        // 游戏名称
    protected static String mSPName ;      // 公司名称
    protected static String mTel ;      // 客服电话
    protected static String mCpParam;
    protected static String mPackageID ;

    /**
     * Holds one entry per charge table, indexed from 0; entry k matches SDK billing point k + 1.
     */
    private ChargePlatform.PointInfo[] mPointList;
    private static boolean mExit = false;
    private String infoStr = null;
    private ChargeCallback callback;
    
    public QQChargeContent()
    {
        /** 开始计费事件不回调 */
        ChargePlatform.setChargeDialogEvent(false);
        // Init runs on the activity through postActivity rather than on the calling thread, and
        // MyEvent receives the SMS callbacks.
        ChargePlatform.postActivity(new Runnable()
            {
                public void run() 
                {
                    WebNetInterface.Init(ChargePlatform.getActivity(),new MyEvent());    
                }
            });
    }

    public  void charge(final int index)
    {
        ChargePlatform.log("QQ-Charge " + index);
        // The SDK point is ChargePlatform.getIndex() + 1, and the second argument is that index
        // prefixed with "0", so index 3 sends point 4 with "03". The outcome arrives later in
        // MyEvent.SendSMSCB.
        ChargePlatform.postActivity(new Runnable()
            {
                public void run() 
                {
                    WebNetInterface.SMSBillingPoint(ChargePlatform.getIndex() + 1, "0"+ChargePlatform.getIndex());    
                }
            });
    }

    /**
     * tables[0] holds the global settings and tables[1..n] hold one charge point each; the return
     * value is the point count n. A missing global key is stored as the empty string.
     */
    public int loadConfig(Hashtable<String,String>[] tables){
        {
            String key;
            String select;
            
            key = "公司ID";
            select = tables[0].get(key);
            mCpId = (select == null)?"":select;
            
            key = "游戏ID";
            select = tables[0].get(key);
            mGameId = (select == null)?"":select;
            
            key = "渠道伪码";
            select = tables[0].get(key);
            mChannelId = (select == null)?"":select;
            
            key = "渠道代码";
            select = tables[0].get(key);
            mChannelCode = (select == null)?"":select;
            
            key = "登陆ID";
            select = tables[0].get(key);
            mSender = (select == null)?"":select;
            
            key = "公司SIGN";
            select = tables[0].get(key);
            mCpSign = (select == null)?"":select;
            
            key = "费用类型";
            select = tables[0].get(key);
            mFeeType = (select == null)?"":select;
            
            key = "SMS";
            select = tables[0].get(key);
            mSmsNum = (select == null)?"":select;
            
            key = "URL";
            select = tables[0].get(key);
            mWapUrl = (select == null)?"":select;
            
            // A missing, empty or unrecognised value falls back to 2; "联网" maps to 0 and "短信" to
            // 1.
            key = "激活方式";
            select = tables[0].get(key);
            if(select == null || select.equals("")){
            	mActivationType = 2;
            }else if(select.equals("联网")){
            	mActivationType = 0;
            }else if(select.equals("短信")){
            	mActivationType = 1;
            }else{
            	mActivationType = 2;
            }
            
            key = "URL";
            select = tables[0].get(key);
            mUserAgent = (select == null)?"":select;
            
            key = "游戏名称";
            select = tables[0].get(key);
            mGameName = (select == null)?"":select;
            
            key = "公司名称";
            select = tables[0].get(key);
            mSPName = (select == null)?"":select;
            
            key = "客服电话";
            select = tables[0].get(key);
            mTel = (select == null)?"":select;
            
            // 收费
            mPointList = new 
            ChargePlatform.
            PointInfo[tables.length-1
                      ];
            for(int i=1;i<tables.length;i++){
                int id = i-1;
                String des = "" + i;
                
                key = "收费点类型";
                select = tables[i].get(key);
                // When a key is missing the defaults are type "01", price 0, a prompt asking
                // whether to activate the game, not repeatable, an empty fee code and no success
                // text.
                String isTiming = (select == null)?"01":select;
                
                key = "收费点价格";
                select = tables[i].get(key);
                // A price that is not a decimal integer makes parseInt throw
                // NumberFormatException, which aborts the load.
                int price = (select == null)?0:Integer.parseInt(select);
                

                key = "收费点提示文字";
                select = tables[i].get(key);
                String infoStr = (select == null)?"是否激活游戏?":select;

                boolean bReCharge = false;
                key = "可重复收费点";
            	select = tables[i].get(key);
            	// Only the exact text "true" makes the point repeatable; "TRUE" or "yes" give
            	// false.
            	bReCharge = select == null?false:(tables[i].get(key).equals("true"));
                
                key = "消费代码";
                select = tables[i].get(key);
                String codeFee = (select == null)?"":select;
                
                key = "成功提示文字";
                select = tables[i].get(key);
                String success = (select == null)?null:select;
                
                mPointList[i-1] = new ChargePlatform.PointInfo(
                    id, des, isTiming, infoStr, price,bReCharge,codeFee
                    );
                mPointList[i-1].successStr = success;
            }
            return tables.length-1;
        }
    }

    public String getConnectText(int index)
    {
        return "正在发送短信...";
    }

    /**
     * Returns the success text only for an in-range index whose point the platform reports as
     * already charged; otherwise it returns null.
     */
    public String getInfoText(int index)
    {               
        if(index >= 0 && index < mPointList.length
            && ChargePlatform.isChargedByIndex(index))
        {
            return mPointList[index].successStr;
        }         
        return null;
    }

    /**
     * Runs the SDK pre-check for point index + 1 and returns null on success, otherwise the SDK's
     * message.
     */
    public String getFeedbackInfo(int index)
    {             
        PreSMSReturn preSMSBReturn = WebNetInterface.PreSMSBillingPoint(index + 1);
        return preSMSBReturn.m_bSuccess ? null : preSMSBReturn.m_contents;  
    }

    /**
     * Returns true when that same pre-check fails.
     */
    public boolean isNetworkDisablePrecheck(int index)
    {
        return !(WebNetInterface.PreSMSBillingPoint(index + 1)).m_bSuccess;
    }
    
    /**
     * Sets the static exit flag, which initCharge clears again, and tells the platform the charge
     * flow is over.
     */
    public void exit()
    {
        mExit = true;
        ChargePlatform.notifyFinishCharge();
    }
        
    public String getMainPointNotifyID() {
        return null;
    }

    public void setMainPointIsPayed() {
    }

    /**
     * For an in-range index, appends the SDK pre-check text to the point's prompt; an out-of-range
     * index gives null. The pre-check result is logged whether or not it succeeded.
     */
    public String getChargeText(int index){
        String txt = null;
        if(index >= 0 && index < mPointList.length){
            PreSMSReturn preSMSBReturn = WebNetInterface.PreSMSBillingPoint(index + 1);
            ChargePlatform.log("QQChargeContent.getChargeText" 
                + preSMSBReturn.m_bSuccess
                + "?"
                + preSMSBReturn.m_contents
                );
            txt = mPointList[index].infoStr + preSMSBReturn.m_contents;        
        }
        return txt;
    }
    
    /**
     * Charges the price of the point at ChargePlatform.getIndex(), the same index that charge used
     * to pick the SDK point.
     */
    private void post_SendOK()
    {
        ChargePlatform.chargeFee(mPointList[ChargePlatform.getIndex()].price);   //扣费
    }
    
    private void post_SendBadLuck()
    {       
        ChargePlatform.notifyChargeFail();  
    }
    
    private class MyEvent implements WebNetEvent
    {
        /**
         * Event 1040 charges the fee and any other event reports failure; in both cases the dialog
         * is dismissed and the charge finished, so the flow ends on every callback. It always
         * returns true.
         */
        public boolean SendSMSCB(int event, String mark)
        {
            ChargePlatform.log("QQ-SendSMSCB:event=" +event +"   mark=" +mark);
            switch (event)
            {
                case 1040:
                    post_SendOK();        
                    break;
                default:
                    break;
            }
            // only event 1040 counts as a successful send
            if(1040 != event)
            {
                post_SendBadLuck();
            }
            ChargePlatform.notifyDismiss(); 
            ChargePlatform.notifyFinishCharge();  
            ChargePlatform.log("notifyFinishCharge");
            return true;
        }

        /**
         * This adapter does not use it and always returns false.
         */
        public boolean SyncMicBlogCB(int mask, String event)
        {
            return false;
        }
    }

    /**
     * Clears the per-charge state before a new charge starts.
     */
    public void initCharge() {
        infoStr = null;
        mExit = false;
    }
    
    public void close()
    {
        WebNetInterface.Destroy();
    }

    public void exitCharge() {}
}
