/*
 * Pairs a read-only integer code with a message string; equality compares references.
 */
package evralia.retrofit.bean

class Error(val code:Int,val message:String)
