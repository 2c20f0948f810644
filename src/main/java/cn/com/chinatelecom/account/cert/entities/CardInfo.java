package cn.com.chinatelecom.account.cert.entities;

/**
 * The identity card being certified: the number and name given by the caller (idCard, name), and
 * what recognition of the card photos read (name, idNumber, address, status).
 */
public class CardInfo {
    public String idCard;
    public String name;
    public String idNumber;
    public String address;
    public int status;
}
