package com.sytator.android.plus.windows8p.popup;

// TODO skeleton
public class Product {
	public Product(int image, String name, String price) {
	}
	public String getName() { return null; }
	public String getPrice() { return null; }
}
