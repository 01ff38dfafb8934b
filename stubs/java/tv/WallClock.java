/*
 * Stand-in for the TV's wall clock (not part of the program): this machine's time plus what the TV
 * session's `advance` has moved it on by, so the wall clock moves with SystemClock as a TV's does.
 * stubs/start.sh loads this class as a Java agent (target/stubs/wall-clock.jar): it points the app's
 * own reads of the wall clock (System.currentTimeMillis, Calendar.getInstance, new Date()) in classes
 * under app/ at now() and calendar(); the app's code is otherwise loaded as it is.
 */
package tv;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Calendar;
import java.util.TimeZone;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class WallClock implements ClassFileTransformer {
  /** How far the TV's clock is ahead of this machine's, in ms. */
  private static long ahead;

  public static long now() {
    return System.currentTimeMillis() + ahead;
  }

  public static Calendar calendar() {
    return calendar(TimeZone.getDefault());
  }

  public static Calendar calendar(TimeZone zone) {
    Calendar calendar = Calendar.getInstance(zone);
    calendar.setTimeInMillis(now());
    return calendar;
  }

  static void advance(long ms) {
    ahead += ms;
  }

  public static void premain(String arguments, Instrumentation instrumentation) {
    instrumentation.addTransformer(new WallClock());
  }

  @Override
  public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
    if (name == null || !name.startsWith("app/")) return null;
    ClassReader reader = new ClassReader(bytes);
    ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
    reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
      @Override
      public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
        return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, method, descriptor, signature, exceptions)) {
          @Override
          public void visitMethodInsn(int opcode, String owner, String called, String type, boolean isInterface) {
            if (owner.equals("java/lang/System") && called.equals("currentTimeMillis")) {
              super.visitMethodInsn(Opcodes.INVOKESTATIC, "tv/WallClock", "now", type, false);
            } else if (owner.equals("java/util/Calendar") && called.equals("getInstance") && !type.contains("Locale")) {
              super.visitMethodInsn(Opcodes.INVOKESTATIC, "tv/WallClock", "calendar", type, false);
            } else if (owner.equals("java/util/Date") && called.equals("<init>") && type.equals("()V")) {
              super.visitMethodInsn(Opcodes.INVOKESTATIC, "tv/WallClock", "now", "()J", false);
              super.visitMethodInsn(opcode, owner, called, "(J)V", false);
            } else {
              super.visitMethodInsn(opcode, owner, called, type, isInterface);
            }
          }
        };
      }
    }, 0);
    return writer.toByteArray();
  }
}
