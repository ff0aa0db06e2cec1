/*
 * Event identifiers, where each constant's string equals its own constant name and is read through
 * getName or the public name field.
 */
package cn.evtelix.core.entity;

public enum EventName {

    TIK_TOK_SAVE_REGISTER("TIK_TOK_SAVE_REGISTER"),
    TIK_TOK_PURCHASE("TIK_TOK_PURCHASE"),
    NO_EQ_AID_PURCHASE("NO_EQ_AID_PURCHASE"),
    TIK_TOK_PRE_REGISTER("TIK_TOK_PRE_REGISTER"),
    REGISTER_LOGIN("REGISTER_LOGIN"),
    ONE_PASS_LOGIN("ONE_PASS_LOGIN"),
    PHONE_LOGIN("PHONE_LOGIN"),
    REG_1("REG_1"),
    REG_0("REG_0"),
    PURCHASE("PURCHASE");

    public String name;

    EventName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
