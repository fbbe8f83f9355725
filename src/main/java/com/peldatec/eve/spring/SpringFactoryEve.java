/*
 * Builds one Spring context from Eve when the class loads, so getBean(Eve.class) returns the same
 * instance each time under Spring's default singleton scope.
 */
package com.peldatec.eve.spring;

import com.peldatec.eve.Eve;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The Spring context that holds the server's beans.
 */
public class SpringFactoryEve
{
   private static final ApplicationContext context = new AnnotationConfigApplicationContext(Eve.class);

   public static <T> T getBean(Class<T> type)
   {
      return context.getBean(type);
   }
}
