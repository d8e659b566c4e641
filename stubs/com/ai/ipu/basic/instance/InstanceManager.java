package com.ai.ipu.basic.instance;

/**
 * Stand-in for the maker's library com.ai.ipu.basic, which can't be had here: only the member that
 * this project calls, written from its caller (IpuDaoManager).
 */
public class InstanceManager {

	/**
	 * Creates an instance through the public constructor that takes the given parameter types.
	 */
	public static Object createBean(Class<?> clazz, Object[] args, Class<?>[] types) throws Exception {
		return clazz.getConstructor(types).newInstance(args);
	}
}
