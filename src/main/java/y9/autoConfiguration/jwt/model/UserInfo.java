/*
 * Serializable bean that carries one signed-in user's attributes, each field reached through a
 * plain getter and setter with no checks or conversion. ExampleApplication reads an instance from
 * the "userInfo" session attribute, and UserInfolHolder keeps one per thread. With no
 * serialVersionUID declared, Java derives one from the class shape, so adding, removing or
 * retyping a field stops earlier serialized instances from being read back.
 */
package y9.autoConfiguration.jwt.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Numeric field that starts at 0 until set, like original.
     */
    private int sex;
    private int original;
    /**
     * Starts false; the boolean getter uses the "is" prefix, so under JavaBeans naming the
     * property is still tenantManager.
     */
    private boolean tenantManager;
    /**
     * Every String field from here on stays null until its setter is called; nothing here supplies
     * defaults or trims values.
     */
    private String loginName;
    private String tenantID;
    private String tenantLoginName;
    private String tenantName;
    private String personID;
    /**
     * With two leading capitals, JavaBeans introspection keeps the property name as CAID from
     * getCAID and setCAID instead of lowercasing its first letter.
     */
    private String CAID;
    private String email;
    private String mobile;
    private String guidPath;
    private String dn;
    private String loginType;
    private String name;
    private String parentID;
    /**
     * As with CAID, getIDNum and setIDNum give the property name IDNum unchanged under JavaBeans
     * naming.
     */
    private String IDNum;
    /**
     * Named avator throughout, so any mapping by property name must use that spelling.
     */
    private String avator;
    private String personType;
    /**
     * A String, not a boolean; its getter getIsValidateIE gives the property name isValidateIE.
     */
    private String isValidateIE;
    private String originalID;
    /**
     * Held as a single String; splitting it into separate roles is left to whoever reads it.
     */
    private String roles;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int original) {
        this.original = original;
    }

    public boolean isTenantManager() {
        return tenantManager;
    }

    public void setTenantManager(boolean tenantManager) {
        this.tenantManager = tenantManager;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getTenantID() {
        return tenantID;
    }

    public void setTenantID(String tenantID) {
        this.tenantID = tenantID;
    }

    public String getTenantLoginName() {
        return tenantLoginName;
    }

    public void setTenantLoginName(String tenantLoginName) {
        this.tenantLoginName = tenantLoginName;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    public String getCAID() {
        return CAID;
    }

    public void setCAID(String CAID) {
        this.CAID = CAID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGuidPath() {
        return guidPath;
    }

    public void setGuidPath(String guidPath) {
        this.guidPath = guidPath;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getIDNum() {
        return IDNum;
    }

    public void setIDNum(String IDNum) {
        this.IDNum = IDNum;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getIsValidateIE() {
        return isValidateIE;
    }

    public void setIsValidateIE(String isValidateIE) {
        this.isValidateIE = isValidateIE;
    }

    public String getOriginalID() {
        return originalID;
    }

    public void setOriginalID(String originalID) {
        this.originalID = originalID;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }
}
