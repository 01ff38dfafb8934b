package app.launcher;

import android.content.Context;

public final class PackageCheckTask implements v.a_2 {
   public final w.e_2 receiver;
   public final int kind;
   public final String packageName;
   public final Context context;

   /**
    * The argument order alone picks the mode: receiver first sets kind 1, package first sets kind
    * 0.
    */
   public PackageCheckTask(v.l_2 receiver, Context context, String packageName) {
   	kind = 1;
   	this.receiver = (w.e_2) receiver;
   	this.context = context;
   	this.packageName = packageName;
   }
   
   public PackageCheckTask(String packageName, Context context, v.l_2 receiver) {
   	kind = 0;
   	this.packageName = packageName;
   	this.context = context;
   	this.receiver = (w.e_2) receiver;
   }
   
   @Override
   public final Object a() {
   	switch (kind) {
   		case 0:
   			var action = new SystemAppAction(0, context, packageName);
   			// the app's own package is handed to the receiver, any other runs directly
   			if (packageName.equals(context.getPackageName())) {
   				((v.l_2) receiver).b(action);
   			} else {
   				action.a();
   			}
   		break;
   		default:
   			// Kind 1 always hands the action to the receiver, whatever the package.
   			var action_ = new SystemAppAction(1, context, packageName);
   			((v.l_2) receiver).b(action_);
   		break;
   	}
   	
   	return h.h_2.a;
 	}
}
