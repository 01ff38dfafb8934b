/*
 * Wraps a package name, a context and a receiver as a no-argument function whose invoke builds a
 * SystemAppAction and either runs it or passes it to the receiver. The constructor's argument
 * order decides the kind.
 */
package app.launcher;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PackageCheckTask implements Function0 {
   public final FunctionReferenceImpl receiver;
   public final int kind;
   public final String packageName;
   public final Context context;

   public PackageCheckTask(Function1 receiver, Context context, String packageName) {
   	kind = 1;
   	// The cast requires a FunctionReferenceImpl; any other Function1 throws ClassCastException.
   	this.receiver = (FunctionReferenceImpl) receiver;
   	this.context = context;
   	this.packageName = packageName;
   }
   
   public PackageCheckTask(String packageName, Context context, Function1 receiver) {
   	// Name-first argument order selects kind 0 and receiver-first selects kind 1.
   	kind = 0;
   	this.packageName = packageName;
   	this.context = context;
   	this.receiver = (FunctionReferenceImpl) receiver;
   }
   
   @Override
   public final Object invoke() {
   	switch (kind) {
   		case 0:
   			var action = new SystemAppAction(0, context, packageName);
   			// the app's own package is handed to the receiver, any other runs directly
   			if (packageName.equals(context.getPackageName())) {
   				((Function1) receiver).invoke(action);
   			} else {
   				action.invoke();
   			}
   		break;
   		default:
   			// Kind 1 always passes its action to the receiver, whatever the package.
   			var action_ = new SystemAppAction(1, context, packageName);
   			((Function1) receiver).invoke(action_);
   		break;
   	}
   	
   	// Unit is returned so that the class satisfies Function0.
   	return Unit.INSTANCE;
 	}
}
