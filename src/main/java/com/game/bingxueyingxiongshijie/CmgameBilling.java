/*
 * Wraps GameInterface billing calls for one Activity: start-up, more games, exit confirmation,
 * purchases by index and activation flags. doPay keeps oneTouchOnly true until the result callback
 * clears it, so requests made while one is pending are ignored; a success is passed to
 * MyCanvas.submitPayEvent. Play time also builds up in the "SP" preferences: initializeTime loads
 * it, and isTimeUp adds to it and saves once the cap is reached.
 */
package com.game.bingxueyingxiongshijie;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.cmgame.billing.api.GameInterface;

public class CmgameBilling {
	/**
	 * True while a purchase request is waiting for its result.
	 */
	public boolean oneTouchOnly;
	/**
	 * Parallel to isRepeated and indexed by purchase index 0 to 8; only index 0 is passed to
	 * doBilling as not repeatable.
	 */
	static final String [] CODE_INDEX={"001","002","003","004","005","006","007","008","009"};
	static final boolean [] isRepeated={false,true,true,true,true,true,true,true,true};
	Activity act;
	public CmgameBilling(Activity activity)
	{
		act=activity;
		/* 游戏初始化接口调用*/
		GameInterface.initializeApp(act);
		// Must follow the assignment to act, since it reads preferences through act.
		initializeTime();
	}
	
	public void moreGame(){
		GameInterface.viewMoreGames(act);
	}
	public void exitGame(){
        GameInterface.exit(act, new GameInterface.GameExitCallback() {
            public void onConfirmExit() {//用户选择退出应用
                // After exitApp, System.exit(0) ends the process; cancelling leaves the game
                // running.
                GameInterface.exitApp();
                System.exit(0);
            }
            public void onCancelExit() {//用户选择不退出应用
            }
        });
	}
	
	/**
	 * index must be in 0..8 for both code arrays.
	 */
	public void doPay(final int index){
		if(!oneTouchOnly){
			oneTouchOnly=true;
			/** 定义计费接口回调 */
			GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		    @Override
		    public void onResult(int resultCode, String billingIndex, Object obj) {
		        String result = "";
		        // Code 1 is success and 2 is failure, and every other code is treated as cancel.
		        // All three clear oneTouchOnly; failure and cancel both go to the empty cancel
		        // handler.
		        switch (resultCode) {
		        case 1:

		            result = "购买道具：[" + billingIndex + "] 成功！";
		            oneTouchOnly=false;
		            billingSuccessCallback(index);
		            break;
		        case 2:
		            result = "购买道具：[" + billingIndex + "] 失败！";
		            oneTouchOnly=false;
		            billingCancelCallback(index);
		            break;
		        default:
		            result = "购买道具：[" + billingIndex + "] 取消！";
		            oneTouchOnly=false;
		            billingCancelCallback(index);
		            break;
		        }
		        System.out.println(result);
			    }
			};			
			//调用执行购买
			System.out.println("isRepeated="+isRepeated[index]+",,,billingIndex="+CODE_INDEX[index]);
			GameInterface.doBilling(act, true,isRepeated[index], CODE_INDEX[index], null, payCallback);	    
		}
	}
	private void billingSuccessCallback(int index){
		MyCanvas.submitPayEvent(index);
	} 
	private void billingCancelCallback(int index){
	}
	//添加设置激活的接口
	public void setPayed(int index,boolean flag){
	      GameInterface.setActivateFlag(CODE_INDEX[index], flag); //参数1：代码标识，参数2：状态代码		
	}
	
	//判断前面是否支付成功的接口
	public boolean isPayed(int index){
            boolean flag=GameInterface.getActivateFlag(CODE_INDEX[index]);
            // Once the stored activateFlag is true, every index reports as paid.
            return flag || activateFlag;
	 }
	
	//判断音乐的状态，打开还是关闭
	public boolean isSoundOn() {
		return GameInterface.isMusicEnabled();
	}
	Context ctx;
	/**
	 * Cap for the total of consumingTime, in the same units.
	 */
	static final long TIME_LIMIT=180000;
	static final String TIME_KEY="TIME_KEY";
	static final String ACTIVATE_KEY="ACTIVATE_KEY";
	SharedPreferences sp;
	long consumingTimeSummation;
	SharedPreferences.Editor editor;
	public boolean activateFlag=false;
	public void initializeTime(){
	    ctx=act;
	    // Mode 0 is private; without saved values the total starts at 0 and the flag at false.
	    sp=ctx.getSharedPreferences("SP", 0);
	    consumingTimeSummation=sp.getLong(TIME_KEY, 0);
	    activateFlag=sp.getBoolean(ACTIVATE_KEY,false);
	}
	public long startTime;
	/**
	 * isTimeUp adds this on every call, so it must hold only the time since the previous call.
	 */
	public long consumingTime;
	public boolean isTimeUp(){
		// For a total of 170000 and consumingTime 15000, the sum 185000 is capped to 180000,
		// saved, and true is returned. Below the cap nothing is saved.
		consumingTimeSummation+=consumingTime;
	    if(consumingTimeSummation>=TIME_LIMIT){
	    	consumingTimeSummation=TIME_LIMIT;
	    	saveTime();
	    	return true;
	    }else{
	    	return false;
	    }
	}
	public void saveTime(){
		editor=sp.edit();
	    editor.putLong(TIME_KEY, consumingTimeSummation);
	    editor.putBoolean(ACTIVATE_KEY, activateFlag);
	    // commit writes synchronously and also stores activateFlag.
	    editor.commit();		
	}
}
