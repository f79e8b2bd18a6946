/*
 * Groups a list by the key that a mapper returns, producing one GroupResult per distinct key, with
 * that key as its title and the items in input order. For example, words keyed by first letter
 * turn [apple, avocado, bean] into a:[apple, avocado] and b:[bean]. The groups are sorted
 * afterwards when a comparator is given.
 */
package com.prilevex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class ListHelper{
	@SuppressWarnings("unchecked")
	public static <K, T> ArrayList<GroupResult<K, T>> groupBy(ArrayList<T> list, Mapper<T, K> keyMapper, Comparator<Object> comparator) {		
		// Keys are matched by equals and hashCode; a null key forms a group of its own.
		HashMap<K, ArrayList<T>> groupsMap = new HashMap<K, ArrayList<T>>();		

		K key;
		ArrayList<T> items;
		for(T item : list){
			key = keyMapper.map(item);
			items = groupsMap.get(key);	
			if(items == null){
				items = new ArrayList<T>();
				groupsMap.put(key, items);
			}
			items.add(item);
		}
		
		ArrayList<GroupResult<K, T>> groups = new ArrayList<GroupResult<K, T>>();
		// Without a comparator, groups come out in HashMap iteration order, which is not
		// specified.
		for(K k : groupsMap.keySet()){
			GroupResult<K, T> group = new GroupResult<K, T>();
			group.setTitle(k);
			group.setItems(groupsMap.get(k));
			groups.add(group);
		}
		
		//排序
		if(comparator != null){
			// The comparator receives GroupResult objects typed as Object, not keys.
			Object[] groupArray = groups.toArray();
			Arrays.sort(groupArray, comparator);
			groups.clear();
			for(Object group : groupArray){
				groups.add((GroupResult<K, T>)group);
			}
		}
		return groups;
	}	
}
