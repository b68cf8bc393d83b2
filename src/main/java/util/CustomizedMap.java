/*
 * A HashMap subclass that adds only a capacity constructor and a serialization id.
 */
package util;

import java.util.HashMap;

/**
 * 存放一行查询结果的Map，键为小写列名
 */
public class CustomizedMap<K, V> extends HashMap<K, V> {

	/**
	 * @param initialCapacity 初始容量，即列数
	 */
	public CustomizedMap(int initialCapacity) {
		super(initialCapacity);
	}

	private static final long serialVersionUID = 1L;
}
