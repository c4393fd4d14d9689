package com.sytator.android.plus.windows8p.popup;

/**
 * A quick access item: its image, its name and, as price, the name of its drawable.
 */
public class Product {
	private int image;
	private String name;
	private String price;

	/**
	 * Values are stored exactly as given, and nothing here checks for null or empty.
	 */
	public Product(int image, String name, String price) {
		this.image = image;
		this.name = name;
		this.price = price;
	}

	public int getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
