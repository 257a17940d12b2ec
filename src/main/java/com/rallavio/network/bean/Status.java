/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.rallavio.network.bean;

public class Status {
}
