/*
 * Declares an empty bean type with no fields, constructors or methods of its own.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

public class LikeBean{

}
