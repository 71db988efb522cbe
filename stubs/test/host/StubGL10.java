/*
 * Stands in for the GL10 that Android's GLSurfaceView hands its renderer on a device. Nothing is
 * drawn here (the renderer is not rebuilt): the stand-in hands out texture names from
 * glGenTextures and accepts every other call, answering 0 (GL_NO_ERROR for glGetError) or null.
 */
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class StubGL10 implements InvocationHandler {
	private int nextName = 1;

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, new StubGL10());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glGenTextures": {
			int n = (Integer) args[0];
			for (int i = 0; i < n; i++) {
				if (args[1] instanceof int[]) {
					((int[]) args[1])[(Integer) args[2] + i] = nextName++;
				} else {
					IntBuffer names = (IntBuffer) args[1];
					names.put(names.position() + i, nextName++);
				}
			}
			return null;
		}
		case "equals":
			return proxy == args[0];
		case "hashCode":
			return System.identityHashCode(proxy);
		case "toString":
			return "StubGL10";
		}
		return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
	}
}
