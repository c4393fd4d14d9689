package com.facebook;
// TODO skeleton
public class Response { }
