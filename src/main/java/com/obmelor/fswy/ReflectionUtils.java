package com.obmelor.fswy;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers that reach members regardless of access modifiers, searching from the object's runtime
 * class up through its superclasses.
 */
public class ReflectionUtils {
	/**   
     * 循环向上转型, 获取对象的 DeclaredField   
     * @param object : 子类对象   
     * @param fieldName : 父类中的属性名   
     * @return 父类中的属性对象   
     */    
          
    public static Field getDeclaredField(Object object, String fieldName){   
        Field field = null ;   
            
        Class<?> clazz = object.getClass() ;   
            
        // The search stops before Object, so members declared only on Object are never found. When
        // a name is shadowed, the nearest declaring class wins.
        for(; clazz != Object.class ; clazz = clazz.getSuperclass()) {   
            try {   
                field = clazz.getDeclaredField(fieldName) ;   
                return field ;   
            } catch (Exception e) {   
                //这里甚么都不能抛出去，以便继续在父类中查找  
            }     
        }   
        
        return null;   
    }   
    
    /**  
     * 循环向上转型, 获取对象的 DeclaredMethod  
     * @param object : 子类对象  
     * @param methodName : 父类中的方法名  
     * @param parameterTypes : 父类中的方法参数类型  
     * @return 父类中的方法对象  
     */   
    public static Method getDeclaredMethod(Object object, String methodName, Class<?> ... parameterTypes){   
       Method method = null ;   
    
       // Parameter types must match the declaration exactly. A subtype or boxed type does not
       // select the method.
       for(Class<?> clazz = object.getClass() ; clazz != Object.class ; clazz = clazz.getSuperclass()) {   
              try {   
                     method = clazz.getDeclaredMethod(methodName, parameterTypes) ;   
                     return method ;   
              } catch (Exception e) {   
                 //这里甚么都不能抛出去，以便继续在父类中查找  
              }   
        }   
    
       return null;   
    }     
    
    /**  
     * 直接调用对象方法, 而忽略修饰符(private, protected, default)  
     * @param object : 子类对象  
     * @param methodName : 父类中的方法名  
     * @param parameterTypes : 父类中的方法参数类型  
     * @param parameters : 父类中的方法参数  
     * @return 父类中方法的执行结果  
     */   
    public static Object invokeMethod(Object object, String methodName, Class<?> [] parameterTypes,    
            Object [] parameters){   
        //根据 对象、方法名和对应的方法参数 通过反射 调用上面的方法获取 Method 对象   
        Method method = getDeclaredMethod(object, methodName, parameterTypes) ;   
    
        try {   
           // A null result means the method was not found, the call threw, or the method itself
           // returned null or void. Callers cannot tell these apart.
           if(null != method){   
               //抑制Java对方法进行检查,主要是针对私有方法而言  
               method.setAccessible(true) ;   
    
               //调用object 的 method 所代表的方法，其方法的参数是 parameters  
               return method.invoke(object, parameters) ;   
           }   
        } catch (IllegalArgumentException e) {   
           e.printStackTrace();   
        } catch (IllegalAccessException e) {   
           e.printStackTrace();   
        } catch (InvocationTargetException e) {   
           e.printStackTrace();   
        }   
    
        return null;   
    }   
    
    /**  
     * 直接设置对象属性值, 忽略 private/protected 修饰符, 也不经过 setter  
     * @param object : 子类对象  
     * @param fieldName : 父类中的属性名  
     * @param value : 将要设置的值  
     */   
    public static void setFieldValue(Object object, String fieldName, Object value){   
    
       //根据 对象和属性名通过反射 调用上面的方法获取 Field对象  
       Field field = getDeclaredField(object, fieldName) ;   
           
       //抑制Java对其的检查  
       field.setAccessible(true) ;   
    
       // Reached only when the field exists. A missing name leaves field null, so setAccessible
       // above throws NullPointerException to the caller.
       try {   
              //将 object 中 field 所代表的值 设置为 value  
              field.set(object, value) ;   
       } catch (IllegalArgumentException e) {   
              e.printStackTrace();   
       } catch (IllegalAccessException e) {   
              e.printStackTrace();   
       }   
    }           

    /**   
     * 直接读取对象的属性值, 忽略 private/protected 修饰符, 也不经过 getter  
     * @param object : 子类对象  
     * @param fieldName : 父类中的属性名  
     * @return : 父类中的属性值  
     */   
    public static Object getFieldValue(Object object, String fieldName){   
    
       //根据 对象和属性名通过反射 调用上面的方法获取 Field对象  
       Field field = getDeclaredField(object, fieldName) ;   
           
       //抑制Java对其的检查  
       field.setAccessible(true) ;   
    
       // Reached only when the field exists. A missing name leaves field null, so setAccessible
       // above throws NullPointerException to the caller.
       try {   
              //获取 object 中 field 所代表的属性值  
              return field.get(object) ;   
    
       } catch(Exception e){   
              e.printStackTrace() ;   
       }   
            
       return null;   
    }   
}
