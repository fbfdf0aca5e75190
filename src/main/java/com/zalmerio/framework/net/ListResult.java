/*
 * Provides a small growable array list (put, get, getSize) and two reflective parsers that turn
 * rows into objects. parseResult reads JDBC rows and parseWebXML reads child SoapObjects. Each
 * parser gathers a field-name to value map for every row, using the names of resultClass's
 * declared fields. It then calls resultClass's own createObject(Map) on a fresh no-argument
 * instance. The list half and the parsing half share no state.
 */
package com.zalmerio.framework.net;

import android.annotation.SuppressLint;

import com.zalmerio.framework.base.MyExceptionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 基础对象
 */
public class ListResult<T> {

	/**
	 * The backing array is really an Object array with room for 3 items; the cast only satisfies
	 * the type checker.
	 */
	private T[] _container = (T[])new Object[3];
	/**
	 * Count of stored items, which is also the next free slot.
	 */
	private int index;

	public void put(T para) {
		
		ensureCapacity(index + 1);
		this._container[index++] = para;
	}

	/**
	 * 确保容量足够，Arrays.copyOf 需要 Api level 9+
	 * 
	 * @param index
	 *            新的长度
	 */
	@SuppressLint("NewApi")
	private void ensureCapacity(int index) {
		int lenOld = _container.length;

		// The array grows when the requested length reaches its capacity, to the current count
		// plus 10. For example, putting a third item calls ensureCapacity(3), 3 >= 3, so it copies
		// to length 12.
		if (index >= lenOld) {
			int indexTemp = this.index + 10;
			this._container = Arrays.copyOf(_container, indexTemp);
		}
	}

	/**
	 * There is no check against getSize(): a slot past the count but inside the array returns
	 * null, and one past the array length throws ArrayIndexOutOfBoundsException.
	 */
	public T get(int index) {
		return _container[index];
	}

	public int getSize() {
		return index;
	}

	/**
	 * 解析结果集
	 * 
	 * @param resultSet
	 * @param resultClass
	 * @return
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 */
	public List<T> parseResult(ResultSet resultSet, Class<T> resultClass)
			throws SecurityException, IllegalArgumentException, SQLException,
			NoSuchMethodException, IllegalAccessException,
			InvocationTargetException, InstantiationException {
		List<T> results = new ArrayList<T>();
		Field[] field = resultClass.getDeclaredFields();

		// One map is reused for every row; every declared field's key is rewritten each row, so
		// createObject sees the same map instance each time.
		Map<String, Object> valueResults = new HashMap<String, Object>();
		while (resultSet.next()) {
			for (Field f : field) {
				// Columns are looked up by the field's exact name, so each declared field needs a
				// matching column or getObject throws SQLException.
				valueResults.put(f.getName(), resultSet.getObject(f.getName()));
			}

			 // createObject must be declared on resultClass itself (not inherited), and the class
			 // needs an accessible no-argument constructor for newInstance.
			 Method m =resultClass.getDeclaredMethod("createObject", Map.class);
			 T object = (T) m.invoke(resultClass.newInstance(), valueResults);
			results.add(object);
		}

		return results;
	}

	/**
	 * 解析返回的xml webservice wsdl文件，里面包含了对应查询字段的类
	 * 
	 * @param obj
	 * @param resultClass
	 * @return
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InstantiationException
	 */
	public List<T> parseWebXML(SoapObject obj, Class<T> resultClass)
			throws NoSuchMethodException, IllegalAccessException,
			IllegalArgumentException, InstantiationException {
		List<T> results = new ArrayList<T>();
		Field[] field = resultClass.getDeclaredFields();

		Map<String, Object> valueResults = new HashMap<String, Object>();
		// Each property of obj is expected to be a SoapObject holding one record.
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			for (Field f : field) {
				try {
					// Keys are upper-cased with Locale.US, and values are kept as strings. Text
					// containing "anyType" becomes null, and a missing property or failed cast
					// also stores null through the catch.
					valueResults
							.put(f.getName().toUpperCase(Locale.US),
									((SoapObject) obj.getProperty(i))
											.getProperty(f.getName()).toString()
											.contains("anyType") ? null
											: ((SoapObject) obj.getProperty(i))
													.getProperty(f.getName())
													.toString());
				} catch (Exception e) {
					valueResults.put(f.getName().toUpperCase(Locale.US), null);
				}
			}
			
			 Method m =resultClass.getDeclaredMethod("createObject", Map.class);
			 Object o = null;
			try {
				// If createObject throws, the failure is logged and a null is added. The list
				// length therefore still equals the property count.
				o = m.invoke(resultClass.newInstance(), valueResults);
			} catch (InvocationTargetException e) {
				MyExceptionHelper.printStackTrace(e);
			}
			 results.add((T) o);
		}

		return results;

	}
}
