/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package qg.code;

public class MyQQForum 
{
}
