package com.facebook.model;
// TODO skeleton
public interface GraphUser { String getName(); }
