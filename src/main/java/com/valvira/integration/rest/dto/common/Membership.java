/*
 * Describes a member: the member number, owned products, the highest membership tier, resort
 * ownerships and a marketing locale. The product and ownership lists are created empty on first
 * access, so callers can loop over them or add to them without null checks. getOwnershipResorts
 * and getCoreProduct derive values from those lists, and getHighestProduct returns the same value
 * as getHighestMembershipTier.
 */
package com.valvira.integration.rest.dto.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Membership implements Serializable {

    private static final long serialVersionUID = 1L;
    protected String memberNumber;
    protected List<Product> products;

    protected Product highestMembershipTier;

    protected List<Ownership> ownerships;
    protected String marketingLocale;

    /**
     * Instantiates a new membership.
     */
    public Membership() {
    }

    public String getMarketingLocale() {
        return marketingLocale;
    }

    public void setMarketingLocale(String marketingLocale) {
        this.marketingLocale = marketingLocale;
    }

    /**
     * @return the memberNumber
     */
    public String getMemberNumber() {
        return memberNumber;
    }

    /**
     * @param value
     *            the memberNumber to set
     */
    public void setMemberNumber(String value) {
        this.memberNumber = value;
    }

    /**
     * Gets the products.
     * 
     * @return the products
     */
    public List<Product> getProducts() {
        // Products have no setter, so filling this list means adding through this getter. The list
        // created here is kept in the field, so later adds stay on the membership.
        if (this.products == null) {
            this.products = new ArrayList<Product>();
        }
        return this.products;
    }

    public enum ProductCodeEnum {

        BSC, CIG, GLD, PLT
    }

    public Product getHighestMembershipTier() {
        return highestMembershipTier;
    }

    public void setHighestMembershipTier(Product highestMembershipTier) {
        this.highestMembershipTier = highestMembershipTier;
    }

    public List<Ownership> getOwnerships() {
        if (this.ownerships == null) {
            this.ownerships = new ArrayList<Ownership>();
        }
        return this.ownerships;
    }

    /**
     * Builds a new set on each call, so changes to the set do not reach the ownerships. Duplicate
     * codes collapse: ownerships with codes A, A and B give {A, B}. Null codes collapse into one
     * null entry.
     */
    public Set<String> getOwnershipResorts() {
        Set<String> resorts = new HashSet<String>();
        for (Ownership o : getOwnerships()) {
            resorts.add(o.getCode());
        }
        return resorts;
    }

    /**
     * Gets the highest product.
     * 
     * @return the highest product
     */
    public Product getHighestProduct() {
        return this.getHighestMembershipTier();
    }

    /**
     * Gets the core product.
     * 
     * @return the core product
     */
    public Product getCoreProduct() {
        // Returns the first product whose core flag equals Boolean.TRUE; a null flag counts as not
        // core. It returns null when no product matches or the list is empty.
        for (Product product : this.getProducts()) {
            if (Boolean.TRUE.equals(product.getCoreProduct())) {
                return product;
            }
        }

        return null;
    }

}
