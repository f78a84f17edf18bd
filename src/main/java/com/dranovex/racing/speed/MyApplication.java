package com.dranovex.racing.speed;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds a weak reference to every activity passed to registerActivity, so a destroyed activity
 * can still be collected. Nothing here removes entries.
 */
public class MyApplication extends Application {
private List activities = new LinkedList();  
	
	private static MyApplication instance;  
	
	private MyApplication() {  
		
	}  
	  
	//单例模式中获取唯一的MyApplication实例  
	public static MyApplication getInstance() {  
	    if(null == instance) {  
	        instance = new MyApplication();  
	    }  
	    return instance;  
	  
	}  
	  
	//添加Activity到容器中  
	public final void registerActivity(Activity activity)  {  
		activities.add(new WeakReference(activity));  
	}  

}
