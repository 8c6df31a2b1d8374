/*
 * Builds unmodifiable maps and sets sized for their contents, backed by androidx ArrayMap and
 * ArraySet when small and by HashMap and HashSet when large. The public builders fill a collection
 * from createMap or createSet and wrap it, and the zero and one element cases use the JDK empty
 * and singleton collections. Duplicates collapse as they do in any map or set, so a result can
 * hold fewer entries than it received arguments.
 */
package app.collections;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class CollectionFactory {
  public static Map mapOfPairs(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3) {
    // Repeated keys keep the last value, so mapOfPairs("a",1,"a",2,"b",3) gives {a=2, b=3}.
    Map map = createMap(3, false);
    map.put(key1, value1);
    map.put(key2, value2);
    map.put(key3, value3);
    return Collections.unmodifiableMap(map);
  }

  public static Map mapOfArrays(Object[] key, Object[] values) {
    int keyCount = key.length;
    int valueCount = values.length;
    // Lengths must match: two keys with three values throw "Key and values array lengths not
    // equal: 2 != 3".
    if (keyCount == valueCount) {
      Map result;
      if (keyCount != 0) {
         if (keyCount != 1) {
            Map map = createMap(keyCount, false);
            for (int i = 0; i < key.length; ++i) {
               map.put(key[i], values[i]);
            }

            result = Collections.unmodifiableMap(map);
         } else {
            result = Collections.singletonMap(key[0], values[0]);
         }
      } else {
         result = Collections.emptyMap();
      }

      return result;
   } else {
      throw new IllegalArgumentException("Key and values array lengths not equal: " + keyCount + " != " + valueCount);
   }
  }

  public static Set setOfThree(Object o1, Object o2, Object o3) {
    Set set = createSet(3, false);
    set.add(o1);
    set.add(o2);
    set.add(o3);
    return Collections.unmodifiableSet(set);
  }

  public static Set setOfVarargs(Object... elements) {
    switch(elements.length) {
    case 0:
       return Collections.emptySet();
    case 1:
       return Collections.singleton(elements[0]);
    case 2: {
       Object o1 = elements[0];
       Object o2 = elements[1];
       Set set = createSet(2, false);
       set.add(o1);
       set.add(o2);
       return Collections.unmodifiableSet(set);
    }
    case 3:
       return setOfThree(elements[0], elements[1], elements[2]);
    case 4: {
       Object o1 = elements[0];
       Object o2 = elements[1];
       Object o3 = elements[2];
       Object o4 = elements[3];
       Set set = createSet(4, false);
       set.add(o1);
       set.add(o2);
       set.add(o3);
       set.add(o4);
       return Collections.unmodifiableSet(set);
    }
    default: {
       Set set = createSet(elements.length, false);
       Collections.addAll(set, elements);
       return Collections.unmodifiableSet(set);
    }
    }
  }

  private static Map createMap(int expectedSize, boolean compute) {
    Map map;
    // Up to 256 entries use an ArrayMap. Larger maps use a HashMap with load factor 1.0, so
    // filling it to its expected size causes no resize.
    if (expectedSize <= 256) {
       map = new ArrayMap(expectedSize);
    } else {
       map = new HashMap(expectedSize, 1.0F);
    }

    return map;
  }

  private static Set createSet(int expectedSize, boolean compute) {
    Set set;
    // Every caller here passes compute false, which gives a cutoff of 256 and a load factor of 1.0
    // (compute true would lower these to 128 and 0.75); for example, setOfVarargs with 300
    // elements gets HashSet(300, 1.0F).
    if (expectedSize <= (compute ? 128 : 256)) {
       set = new ArraySet(expectedSize);
    } else {
       float loadFactor = compute ? 0.75F : 1.0F;
       set = new HashSet(expectedSize, loadFactor);
    }

    return set;
  }
}
