/*
 * Bridges a Cocos2d-x game to three carrier billing SDKs, passing "@"-separated text messages in
 * both directions. Native code calls onCpp2java with a numeric flag first: flag 6 picks the
 * billing SDK from the SIM operator and stores it in netType, and flag 1 later starts a purchase
 * through that SDK. Results go back through tellToCpp, which runs java2cpp on the GL thread. Pay
 * results are always sent as "1@<1 or 0>@<code>", except that he_pay passes the SDK's result code
 * through as it is.
 */
package com.callalor.leitingdouzhanshen3D.egame.MZW;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Static handle set in onCreate; the pay callbacks and the message handlers all reach the
     * activity through it.
     */
    public static AppActivity sApp = null;

    /**
     * Stays -1 until a flag 6 message sets it, so pay requests sent before then match no branch
     * and do nothing.
     */
    public int netType = -1;
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate, so the static handle is ready before the base activity starts
    	// up.
    	sApp=this;
        super.onCreate(savedInstanceState);

        //初始化mm计费
        GameInterface.initializeApp(this);
        //初始化爱游戏计费
        EgamePay.init(this);
    }
    
    /**
     * Back is consumed (returns true) and sent to native code as "5@3" for the game to handle;
     * other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode,KeyEvent event){
    	boolean result=true;
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		String content_result="5"+"@"+ "3";
    		sApp.tellToCpp(content_result);
    	}else{
    		result=super.onKeyDown(keyCode, event);
    	}
    	return result;
    }

    public void unicom_pay(final String payCode, final String orderId){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.getInstances().pay(sApp, payCode,new Utils.UnipayPayResultListener() {
                    @Override
                    public void PayResult(String arg0, int arg1, int arg2, String arg3) {
                        // Result 1 sends "1@1@payCode"; results 2 and 3 both send "1@0@payCode";
                        // any other result sends nothing.
                        switch (arg1) {
                            case 1:
                                String content = "1@";
                                content += String.valueOf(1) + "@";
                                content += payCode;
                                sApp.tellToCpp(content);
                                break;
                            case 2:
                                String content2 = "1@";
                                content2 += String.valueOf(0) + "@";
                                content2 += payCode;
                                sApp.tellToCpp(content2);
                                break;
                            case 3:
                                String content3 = "1@";
                                content3 += String.valueOf(0) + "@";
                                content3 += payCode;
                                sApp.tellToCpp(content3);
                                break;
                            default:
                        }
                    }
                });
            }
        });
    }

    public void egame_pay(final String chargePoint, final String orderId){
        HashMap<String, String> mParams=new HashMap<String, String>();
        mParams.put("toolsAlias", chargePoint);
        // Only the charge point goes to the SDK, under the key "toolsAlias"; all three outcomes
        // report back with chargePoint as the code.
        EgamePay.pay(sApp, mParams, new EgamePayListener() {
            @Override
            public void paySuccess(Map<String, String> arg0) {
                String content = "1@";
                content += String.valueOf(1) + "@";
                content += chargePoint;
                sApp.tellToCpp(content);
            }

            @Override
            public void payFailed(Map<String, String> arg0, int arg1) {
                String content = "1@";
                content += String.valueOf(0) + "@";
                content += chargePoint;
                sApp.tellToCpp(content);
                // The failure code is shown to the player only; native code gets just the 0 flag.
                Toast.makeText(sApp," pay failed:" + String.valueOf(arg1),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void payCancel(Map<String, String> arg0) {
                String content = "1@";
                content += String.valueOf(0) + "@";
                content += chargePoint;
                sApp.tellToCpp(content);
            }
        });
    }

    public void he_pay(final String chargePoint, final String orderId){
        GameInterface.IPayCallback payCallback=new GameInterface.IPayCallback() {
            @Override
            public void onResult(int resultCode, String billingIndex, Object obj) {
                String content = "1@";
                // The SDK's result code and billing index are passed through without mapping,
                // unlike the other two pay paths.
                content += String.valueOf(resultCode) + "@";
                content += billingIndex;
                sApp.tellToCpp(content);
            }
        };
        GameInterface.doBilling(sApp, true, true, chargePoint, orderId, payCallback);
    }

    public void exitGame(){
        // Confirming ends the whole process; cancelling sends "5@1" so the game can resume.
        GameInterface.exit(this, new GameInterface.GameExitCallback() {

            @Override
            public void onConfirmExit() { /**用户选择不再玩游戏，退出游戏。**/
                AppActivity.this.finish();
                System.exit(0);
            }

            @Override
            public void onCancelExit() {  /**用户选择继续游戏。**/
                String content = "5@";
                content += String.valueOf(1);
                sApp.tellToCpp(content);
            }
        });
    }

    public void tellToCpp(final String content) {
        // queueEvent runs java2cpp on the GL render thread, not the caller's thread, so SDK
        // callbacks on the UI thread never call native code directly.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                java2cpp(content);
            }
        });
    }
    
	@Override
	protected String onCpp2java(final String arg) {
		String result="0";
		final String[] fields=arg.split("@");
		// Messages without a second field, for example "6" with no "@", return "0" without any
		// action.
		if(fields.length==0||fields.length==1){
			result="0";
		}else{
			String flag=fields[0];
			if(flag.equals(String.valueOf(1))){
                // Expects "1@code@orderId"; with netType 3, for example, "1@A@B" runs
                // egame_pay("A","B") on the UI thread, and success sends "1@1@A".
                if(netType==1){
		        	 sApp.he_pay(fields[1],fields[2]);
		        }else if(netType==2){
                    unicom_pay(fields[1],fields[2]);
		         }else if(netType==3){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            egame_pay(fields[1],fields[2]);
                        }
                    });
		        }
			}else if(flag.equals(String.valueOf(2))){
				boolean isMusic= GameInterface.isMusicEnabled();
				String content = "2";
				content += "@";
				content += isMusic ? String.valueOf(1) : String.valueOf(0);
				sApp.tellToCpp(content);
			}else if(flag.equals(String.valueOf(4))){
				GameInterface.viewMoreGames(sApp);
			}else if(flag.equals(String.valueOf(3))){
	        	
				PackageManager packageManager = getPackageManager();
	        	ApplicationInfo applicationInfo;
				try {
					applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					// Reads the "private_channel" manifest meta-data and turns underscores into
					// hyphens; the text "null" becomes empty. On an exception, control falls
					// through to return "0".
					String private_channel=applicationInfo.metaData.getString("private_channel").replaceAll("_", "-");
					if(private_channel.equals("null")){
						private_channel="";
					}
					return private_channel;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (flag.equals(String.valueOf(5))) {  
                // Replies "5@2" at once.
                String content = "5@";
                content += String.valueOf(2);
                sApp.tellToCpp(content);
            }else if( flag.equals("6")){
				// Reset to 0 first, so a null SIM operator returns "0" and later pay requests
				// match no SDK.
				netType=0;
		        //根据sim卡的运营商代码确定计费方式
		        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		        String simOperator = telManager.getSimOperator();
		        if (simOperator != null) {
	                // Listed operator codes choose the Utils SDK (2) or EgamePay (3); any other
	                // non-null code chooses GameInterface (1).
	                if (simOperator.equals("46001") || simOperator.equals("50501")) {
	                	netType = 2;
	                } else if (simOperator.equals("46003")) {
	                	netType = 3;
	                } else {
	                	netType = 1;
	                }
	            }
				return String.valueOf(netType);
			}
		}
        return result;
	}
}
