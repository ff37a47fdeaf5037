/*
 * Keeps a process-wide static list of registered activities so they can be finished together,
 * either all of them or only those matching a class; both paths then empty the whole list.
 */
package com.cydalin.client.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager
{
   private static List<Activity> activities = new ArrayList<Activity>();
   
   public static void addActivity(Activity activity){
	   activities.add(activity);
   }
   
   //退出所有activity
   public static void destroyAllActivity(){
	   for(Activity activity:activities){
		   activity.finish();
	   }
	   activities.clear();
   }
   
   //结束与指定类型匹配的activity，并清空列表
   public static void destroyAllActivity(Class<? extends Activity> activityClazz){
	   for(Activity activity:activities){
		   Class<? extends Activity> tc = activity.getClass();
		    
		   // True when the given class is this activity's own class or a subclass of it.
		   if(tc.isAssignableFrom(activityClazz)){
			   activity.finish();
		   }
	   }
	   activities.clear();
   }
}
