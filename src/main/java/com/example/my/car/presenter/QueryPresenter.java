/*
 * Passes a search query to QueryModel and forwards its success or failure result to the attached
 * QueryView.
 */
package com.example.my.car.presenter;

import com.example.my.car.bean.LieBean;
import com.example.my.car.model.QueryModel;
import com.example.my.car.util.BasePrsenter;
import com.example.my.car.view.QueryView;

public class QueryPresenter extends BasePrsenter<QueryView> {

    private final QueryModel model;

    public QueryPresenter(){
        this.model = new QueryModel();
    }

    public void search(String query){
        // Callbacks arrive later, so getView() is read when the result comes in, not when the
        // search starts.
        model.getData(query, new QueryModel.IModel() {
            @Override
            public void success(LieBean lieBean) {
                getView().success(lieBean);
            }

            @Override
            public void failure(String mes) {
                getView().failure(mes);
            }
        });

    }
}
