/*
 * Holds one product: an id, a name and its price as text. The fields are set only by the
 * constructors; the empty and name-only constructors leave the id at 0 and the rest null.
 */
package com.torvitra.strukpertamini.data;

public class ProdukData {

    private int id;
    private String nama;
    private String harga;

    public ProdukData() {
    }

    ProdukData(String nama) {
        this.nama = nama;
    }

    ProdukData(int id, String nama, String harga) {
        this.id = id;
        this.nama = nama;
        this.harga = harga;
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getHarga() {
        return harga;
    }
}
