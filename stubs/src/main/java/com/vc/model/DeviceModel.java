/* Stand-in for the maker's closed engine (com.vc.*): a device by manufacturer and model. */
package com.vc.model;

import androidx.annotation.NonNull;

import java.util.Objects;

public class DeviceModel {
    private final String manufacturer;
    private final String model;

    public DeviceModel(String manufacturer, String model) {
        this.manufacturer = manufacturer;
        this.model = model;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceModel)) return false;
        DeviceModel other = (DeviceModel) o;
        return Objects.equals(manufacturer, other.manufacturer) && Objects.equals(model, other.model);
    }

    @Override
    public int hashCode() {
        return Objects.hash(manufacturer, model);
    }

    @NonNull
    @Override
    public String toString() {
        return manufacturer + " " + model;
    }
}
