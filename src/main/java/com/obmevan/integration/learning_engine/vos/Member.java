/*
 * Plain value object holding a member id and name.
 */
package com.obmevan.integration.learning_engine.vos;

public class Member {
    private int _id;
    private String _name;

    public Member(int id, String name) {
        _id = id;
        _name = name;
    }

    public int getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }
}
