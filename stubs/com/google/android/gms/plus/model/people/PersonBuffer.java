package com.google.android.gms.plus.model.people;

/** Stand-in for Google+ people: the SDK only names this type. */
public class PersonBuffer {
}
